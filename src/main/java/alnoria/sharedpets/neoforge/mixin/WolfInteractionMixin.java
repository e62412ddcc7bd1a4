/*
 * Steps into a tamed wolf's right-click on the server before the vanilla handling runs. The owner
 * keeps vanilla behaviour, and co-owners may toggle sitting. Ownership data comes from the helper,
 * which may create it; if no data comes back, vanilla runs unchanged. Off-hand clicks from the
 * owner or a co-owner are answered with SUCCESS and cancelled, so vanilla handling only ever sees
 * the main-hand call. The manager's last interactor is updated only when both hands are empty.
 * During a co-owner's toggle the SitStateControl flag is raised first and cleared in finally.
 */
package alnoria.sharedpets.neoforge.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.api.SitStateControl;
import alnoria.sharedpets.neoforge.handler.PetDataHelper;

/**
 * Wolf用のインタラクション処理Mixin
 *
 * Wolf.mobInteract()のHEADでキャンセル可能にすることで、
 * 元の処理より先に介入する。
 *
 * 処理の流れ：
 * 1. 共有Wolfかどうかをチェック
 * 2. オーナーでない場合、共同オーナーのみ特定の条件下で座る/立つを許可
 * 3. オーナーの場合は元の処理に委譲
 */
@Mixin(Wolf.class)
public class WolfInteractionMixin {

    /**
     * Wolf.mobInteract()のHEADで処理
     */
    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void onMobInteract(Player player, InteractionHand hand,
                               CallbackInfoReturnable<InteractionResult> cir) {
        Wolf wolf = (Wolf) (Object) this;

        // クライアント側はスキップ
        if (!(wolf.level() instanceof ServerLevel)) {
            // Returning without a result on the client lets the client run vanilla logic as usual.
            return;
        }

        // 野生Wolfはスキップ（誰でもテイム可能）
        if (!wolf.isTame()) {
            return;
        }

        // オーナーシップデータを取得（データがない場合は自動作成）
        PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(wolf);
        // A null record leaves the whole interaction to vanilla.
        if (data == null) {
            return;
        }

        // オーナーの場合は早期リターン（他の処理は元の処理に委譲）
        if (player.getUUID().equals(data.getOwnerUuid())) {
            // OFF_HANDの場合キャンセル
            if (hand == InteractionHand.OFF_HAND) {
                // Cancelling the off-hand call with SUCCESS means only the main-hand call reaches
                // vanilla for the owner.
                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }
            // 両手が空の時のみlast_interactorを更新
            if (player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
                PetOwnershipManager.getInstance().setLastInteractor(wolf.getUUID(), player.getUUID());
            }
            // オーナーの処理は委譲
            return;
        }

        // 非オーナーが座る・立つ操作の許可
        // 条件：共同オーナー、手が空、潜伏していない
        if (data.isCoOwner(player.getUUID())) {
            // OFF_HANDの場合はキャンセル
            if (hand == InteractionHand.OFF_HAND) {
                // The co-owner off-hand call is also cancelled, so a toggle cannot happen twice
                // from one click on both hands.
                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }

            var mainHandStack = player.getMainHandItem();
            var offHandStack = player.getOffhandItem();

            // Sneaking, or holding anything in either hand, skips the toggle and sets no result,
            // so vanilla mobInteract still runs; a co-owner sneaking with empty hands falls
            // through to vanilla.
            if (!player.isSecondaryUseActive() && mainHandStack.isEmpty() && offHandStack.isEmpty()) {
                // 現在の状態を読んでトグル
                boolean newSittingState = !wolf.isInSittingPose();

                // last_interactorを更新
                PetOwnershipManager.getInstance().setLastInteractor(wolf.getUUID(), player.getUUID());

                // 共同オーナーによる変更中であることを示す
                SitStateControl.setCoOwnerChanging(true);
                // The pose and the ordered-to-sit flag get the same value: a standing wolf (pose
                // false) has both set to true.
                try {
                    wolf.setInSittingPose(newSittingState);
                    wolf.setOrderedToSit(newSittingState);
                } finally {
                    // Clearing the flag in finally stops it from staying raised if either setter
                    // throws.
                    SitStateControl.setCoOwnerChanging(false);
                }

                // SUCCESS cancels mobInteract, so vanilla handling does not run after the
                // co-owner's toggle.
                cir.setReturnValue(InteractionResult.SUCCESS);
            }
        }
    }
}
