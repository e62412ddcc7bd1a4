/*
 * Runs at the head of a tamed cat's mobInteract on the server and decides whether vanilla handling
 * continues. Any player whose UUID differs from the recorded owner, including everyone when no
 * owner is recorded, takes the first branch. There, a co-owner's collar and off-hand clicks are
 * swallowed, and an empty-handed main-hand click toggles sitting. Other co-owner clicks and
 * strangers' clicks fall through to vanilla. Only the recorded owner reaches the tail, where
 * collar and off-hand clicks are swallowed too. Returning without setting a value lets vanilla
 * mobInteract run.
 */
package alnoria.sharedpets.neoforge.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.api.SitStateControl;
import alnoria.sharedpets.neoforge.handler.PetDataHelper;
import alnoria.sharedpets.neoforge.registry.ModItemsRef;

/**
 * Cat(猫)の相互作用を処理するMixin
 * mobInteractメソッドに共有者向けの処理を追加
 */
@Mixin(Cat.class)
public class CatInteractionMixin {

    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void onMobInteract(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Cat cat = (Cat) (Object) this;

        if (!(cat.level() instanceof ServerLevel)) {
            return;
        }

        // 野生個体は対象外
        if (!cat.isTame()) {
            return;
        }

        // An uncached cat gets an empty object with a null owner UUID. So equals below is false,
        // and every player is routed into the non-owner branch.
        PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(cat);

        // 契約者IDが自分でない場合（共有ペットまたは他人のペット）
        if (data != null && !player.getUUID().equals(data.getOwnerUuid())) {
            // 共有者の場合
            if (data.isCoOwner(player.getUUID())) {
                // 首輪を持っている場合はGUIを開くのでスキップ
                var sharedCollar = ModItemsRef.getSharedCollar();
                // Returning SUCCESS here stops vanilla from acting on the collar click. The GUI
                // itself is opened by EntityInteractionHandler.
                if (sharedCollar != null && (player.getMainHandItem().is(sharedCollar) || player.getOffhandItem().is(sharedCollar))) {
                    cir.setReturnValue(InteractionResult.SUCCESS);
                    return;
                }

                // オフハンドでのInteractを無視（二重実行を防ぐ）
                if (hand == InteractionHand.OFF_HAND) {
                    // The off-hand call is answered without doing anything, so one click toggles
                    // the pose only once, on the main-hand call.
                    cir.setReturnValue(InteractionResult.SUCCESS);
                    return;
                }

                // 素手の右クリック（メインハンド）のみ座りを切り替え
                boolean mainHandEmpty = player.getMainHandItem().isEmpty();
                boolean offHandEmpty = player.getOffhandItem().isEmpty();

                // Sneaking or holding any item skips the toggle without setting a return value.
                // The return below then lets vanilla mobInteract handle it, for example feeding.
                if (!player.isSecondaryUseActive() && mainHandEmpty && offHandEmpty) {
                    // The new state is the inverse of the current pose. A standing cat gets true
                    // and sits, and a sitting cat gets false and stands.
                    boolean newSittingState = !cat.isInSittingPose();
                    // 操作した共有者を記録してから切り替え
                    PetOwnershipManager.getInstance().setLastInteractor(cat.getUUID(), player.getUUID());
                    // setCoOwnerChangingでフラグを立ててからsetOrderedToSit/setInSittingPose呼び出し
                    SitStateControl.setCoOwnerChanging(true);
                    // While the flag is set, TamableAnimalSitMixin lets both setters through. The
                    // finally block clears it even if a setter throws, otherwise later automatic
                    // sit calls would also pass unchecked.
                    try {
                        cat.setInSittingPose(newSittingState);
                        cat.setOrderedToSit(newSittingState);
                    } finally {
                        SitStateControl.setCoOwnerChanging(false);
                    }

                    cir.setReturnValue(InteractionResult.SUCCESS);
                }
                return;
            }
            // 他人のペットはバニラの処理に任せる
            return;
        }

        // Shared Collarを持っている場合はGUIを開く
        var sharedCollar = ModItemsRef.getSharedCollar();
        // Only the recorded owner reaches this point.
        if (sharedCollar != null && (player.getMainHandItem().is(sharedCollar) || player.getOffhandItem().is(sharedCollar))) {
            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }

        // オフハンドでのInteractを無視（二重実行を防ぐ）
        if (data != null && hand == InteractionHand.OFF_HAND) {
            // The owner's main-hand click is left to vanilla, which toggles sitting. The off-hand
            // call is swallowed here so vanilla does not see the same click twice.
            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }

        // メインハンドはバニラの処理に任せる
    }
}
