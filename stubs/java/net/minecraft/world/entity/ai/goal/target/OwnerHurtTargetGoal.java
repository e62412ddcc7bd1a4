// Plain stand-in for Minecraft's OwnerHurtTargetGoal, which the mod's mixins remove; it never runs here.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtTargetGoal extends TargetGoal {

    public OwnerHurtTargetGoal(TamableAnimal tamable) {
        super(tamable, false);
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
