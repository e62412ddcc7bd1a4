// Plain stand-in for Minecraft's TargetGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public abstract class TargetGoal extends Goal {

    protected final Mob mob;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
    }

    /** A target must exist and be another entity than the mob itself. */
    protected boolean canAttack(LivingEntity target, TargetingConditions conditions) {
        return target != null && target != mob;
    }

    @Override
    public boolean canContinueToUse() {
        return mob.getTarget() != null;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
