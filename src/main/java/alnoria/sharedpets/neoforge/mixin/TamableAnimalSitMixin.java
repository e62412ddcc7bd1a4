/*
 * Guards the two sit setters on TamableAnimal on the server. A request to sit is cancelled when
 * getOwner returns null and the cached data lists at least one online co-owner. Calls made while
 * SitStateControl's flag is set always pass, and so do calls that stand the animal up.
 * setInSittingPose is also allowed whenever the animal is already ordered to sit.
 */
package alnoria.sharedpets.neoforge.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.TamableAnimal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.api.SitStateControl;

@Mixin(TamableAnimal.class)
public class TamableAnimalSitMixin {

    /**
     * setOrderedToSitの自動呼び出しを阻止する
     * - 共有者操作中（setCoOwnerChanging=true）は通す
     * - ネイティブオーナーが居らず、共有者がオンラインの状態での座り命令を阻止
     */
    @Inject(method = "setOrderedToSit", at = @At("HEAD"), cancellable = true)
    private void onSetOrderedToSit(boolean sitting, CallbackInfo ci) {
        TamableAnimal animal = (TamableAnimal) (Object) this;

        if (!(animal.level() instanceof ServerLevel)) {
            return;
        }

        // 共有者による操作なら処理をパス
        if (SitStateControl.isCoOwnerChanging()) {
            // The flag is set only by the cat and wolf interaction mixins around their sit toggles.
            return;
        }

        // 座り命令のみ対象（立ち命令は常に通す）
        if (sitting) {
            // The check only applies when getOwner, including any hook on it, yields no owner.
            // With an owner present, sitting is always allowed.
            if (animal.getOwner() == null) {
                // 共有者がオンラインの場合のみ阻止
                PetOwnershipData data = PetOwnershipManager.getInstance().getCached(animal.getUUID());
                if (data != null && hasOnlineCoOwner(animal, data)) {
                    // Cancelling at the head leaves the ordered-to-sit flag unchanged.
                    ci.cancel();
                }
            }
        }
    }

    /**
     * setInSittingPoseの自動呼び出しを阻止する
     * - 共有者操作中（setCoOwnerChanging=true）は通す
     * - ネイティブオーナーが居らず、座り命令も出ておらず、共有者がオンラインの状態での座り姿勢を阻止
     */
    @Inject(method = "setInSittingPose", at = @At("HEAD"), cancellable = true)
    private void onSetInSittingPose(boolean sitting, CallbackInfo ci) {
        TamableAnimal animal = (TamableAnimal) (Object) this;

        if (!(animal.level() instanceof ServerLevel)) {
            return;
        }

        // コオーナーによる操作なら処理をパス
        if (SitStateControl.isCoOwnerChanging()) {
            return;
        }

        // 座り（true）のみ対象（立ち上がり false は常に通す）
        if (sitting) {
            // An animal already ordered to sit may still take the pose. For example, if the owner
            // ordered a sit earlier, the pose update goes through even with co-owners online.
            if (animal.getOwner() == null && !animal.isOrderedToSit()) {
                // 共有者がオンラインの場合のみ阻止
                PetOwnershipData data = PetOwnershipManager.getInstance().getCached(animal.getUUID());
                if (data != null && hasOnlineCoOwner(animal, data)) {
                    ci.cancel();
                }
            }
        }
    }

    /**
     * Returns false when the co-owner set is empty. Otherwise it returns true as soon as one
     * co-owner UUID resolves to a player on this server. The ServerLevel cast relies on both
     * callers having checked the level type first.
     */
    private boolean hasOnlineCoOwner(TamableAnimal animal, PetOwnershipData data) {
        if (data.getCoOwnerUuids().isEmpty()) {
            return false;
        }
        return data.getCoOwnerUuids().stream()
            .anyMatch(uuid -> {
                ServerPlayer player = ((ServerLevel) animal.level()).getServer().getPlayerList().getPlayer(uuid);
                return player != null;
            });
    }
}
