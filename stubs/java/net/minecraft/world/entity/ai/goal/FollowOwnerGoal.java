// Plain stand-in for Minecraft's FollowOwnerGoal, which the mod's mixins remove; it never runs here.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.TamableAnimal;

public class FollowOwnerGoal extends Goal {

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
