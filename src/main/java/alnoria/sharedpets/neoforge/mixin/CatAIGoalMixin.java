/*
 * Runs after a cat's vanilla registerGoals finishes and rewires its goal selector. Every
 * FollowOwnerGoal is removed, then FollowSharedOwnerGoal is added at priority 6. Injecting at the
 * tail guarantees the vanilla goals already exist when the removal loop runs.
 */
package alnoria.sharedpets.neoforge.mixin;

import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.feline.Cat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import alnoria.sharedpets.neoforge.ai.FollowSharedOwnerGoal;
import alnoria.sharedpets.neoforge.mixin.accessor.MobGoalAccessor;

/**
 * Cat(猫)のAIゴールを変更するMixin
 * バニラのFollowOwnerGoalを削除して、共有ペットのオーナーを追従するカスタムゴールに置き換える
 */
@Mixin(Cat.class)
public abstract class CatAIGoalMixin {

    @Inject(method = "registerGoals", at = @At("TAIL"))
    private void onRegisterGoals(CallbackInfo ci) {
        Cat cat = (Cat) (Object) this;
        MobGoalAccessor accessor = (MobGoalAccessor) cat;

        // バニラのFollowOwnerGoalを削除
        var goalIterator = accessor.getGoalSelector().getAvailableGoals().iterator();
        while (goalIterator.hasNext()) {
            WrappedGoal wrappedGoal = goalIterator.next();
            Goal goal = wrappedGoal.getGoal();
            if (goal instanceof FollowOwnerGoal) {
                goalIterator.remove();
            }
        }

        // カスタムの共有ペット追従ゴールを追加
        accessor.getGoalSelector().addGoal(6, new FollowSharedOwnerGoal(cat, 1.0, 10.0f, 2.0f));
    }
}
