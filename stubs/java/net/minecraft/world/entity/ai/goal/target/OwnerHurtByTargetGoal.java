// Plain stand-in for Minecraft's OwnerHurtByTargetGoal, which the mod's mixins remove; it never runs here.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtByTargetGoal extends TargetGoal {

    public OwnerHurtByTargetGoal(TamableAnimal tamable) {
        super(tamable, false);
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
