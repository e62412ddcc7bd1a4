/*
 * Lets code cast any Mob to this interface and read its goal and target selectors through getters
 * that Mixin generates.
 */
package alnoria.sharedpets.neoforge.mixin.accessor;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * MobエンティティのGoalSelectorにアクセスするためのAccessor Mixin
 */
@Mixin(Mob.class)
public interface MobGoalAccessor {

    @Accessor("goalSelector")
    GoalSelector getGoalSelector();

    @Accessor("targetSelector")
    GoalSelector getTargetSelector();
}
