/*
 * Rewires a wolf's goals after vanilla registerGoals finishes. Every FollowOwnerGoal is removed
 * from the goal selector, and every OwnerHurtByTargetGoal and OwnerHurtTargetGoal is removed from
 * the target selector. Shared-owner follow, defend and attack goals are then added in their place.
 * Removal must come first, otherwise the vanilla owner goals would compete with the replacements.
 * The follow goal uses the same priority and arguments as the cat version in CatAIGoalMixin.
 */
package alnoria.sharedpets.neoforge.mixin;

import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.wolf.Wolf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import alnoria.sharedpets.neoforge.ai.AttackSharedOwnerTargetGoal;
import alnoria.sharedpets.neoforge.ai.DefendSharedOwnerGoal;
import alnoria.sharedpets.neoforge.ai.FollowSharedOwnerGoal;
import alnoria.sharedpets.neoforge.mixin.accessor.MobGoalAccessor;

/**
 * Wolf(狼)のAIゴールを変更するMixin
 * バニラのFollowOwnerGoalとオーナー防衛系のターゲットゴールを削除して、
 * 共有ペットのオーナーを追従・防衛するカスタムゴールに置き換える
 */
@Mixin(Wolf.class)
public abstract class WolfAIGoalMixin {

    @Inject(method = "registerGoals", at = @At("TAIL"))
    private void onRegisterGoals(CallbackInfo ci) {
        Wolf wolf = (Wolf) (Object) this;
        MobGoalAccessor accessor = (MobGoalAccessor) wolf;

        // バニラのFollowOwnerGoalを削除
        var goalIterator = accessor.getGoalSelector().getAvailableGoals().iterator();
        while (goalIterator.hasNext()) {
            WrappedGoal wrappedGoal = goalIterator.next();
            Goal goal = wrappedGoal.getGoal();
            if (goal instanceof FollowOwnerGoal) {
                goalIterator.remove();
            }
        }

        // OwnerHurtByTargetGoal / OwnerHurtTargetGoal を削除
        var targetIterator = accessor.getTargetSelector().getAvailableGoals().iterator();
        while (targetIterator.hasNext()) {
            WrappedGoal wrappedGoal = targetIterator.next();
            Goal goal = wrappedGoal.getGoal();
            if (goal instanceof OwnerHurtByTargetGoal || goal instanceof OwnerHurtTargetGoal) {
                targetIterator.remove();
            }
        }

        // カスタムゴール登録
        accessor.getGoalSelector().addGoal(6, new FollowSharedOwnerGoal(wolf, 1.0, 10.0f, 2.0f));
        // In a vanilla GoalSelector, a lower number means higher priority. The defend goal (1) is
        // therefore considered ahead of the attack goal (2) when both can start.
        accessor.getTargetSelector().addGoal(1, new DefendSharedOwnerGoal(wolf));
        accessor.getTargetSelector().addGoal(2, new AttackSharedOwnerTargetGoal(wolf));
    }
}
