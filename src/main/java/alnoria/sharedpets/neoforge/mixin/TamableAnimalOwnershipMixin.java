/*
 * Replaces TamableAnimal.isOwnedBy on the server for animals that have cached ownership data. The
 * answer is true exactly when the entity's UUID is the recorded owner or a listed co-owner, and
 * false otherwise. Either way the vanilla check is cancelled. Client-side calls, a null entity and
 * animals without a cache entry fall back to vanilla.
 */
package alnoria.sharedpets.neoforge.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;

@Mixin(TamableAnimal.class)
public class TamableAnimalOwnershipMixin {

    /**
     * isOwnedByを上書きして、共有者もオーナーと認識できるようにする
     */
    @Inject(method = "isOwnedBy", at = @At("HEAD"), cancellable = true)
    private void onIsOwnedBy(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        TamableAnimal animal = (TamableAnimal) (Object) this;

        if (!(animal.level() instanceof ServerLevel)) {
            return;
        }

        // nullチェック
        if (entity == null) {
            return;
        }

        // MODのデータを確認
        PetOwnershipData modData = PetOwnershipManager.getInstance().getCached(animal.getUUID());

        if (modData == null) {
            // With no cache entry, vanilla compares against the animal's native owner.
            return;
        }

        // MODのデータを優先
        boolean isModOwner = entity.getUUID().equals(modData.getOwnerUuid());
        boolean isModCoOwner = modData.isCoOwner(entity.getUUID());

        if (isModOwner || isModCoOwner) {
            NeoForgeLogger.LOGGER.debug("Animal {}: isOwnedBy({}) = true ({})",
                animal.getUUID(),
                entity.getName().getString(),
                isModOwner ? "owner" : "co-owner");
            cir.setReturnValue(true);
        } else {
            // MODで管理しているが、このプレイヤーはオーナーでも共有者でもない
            NeoForgeLogger.LOGGER.debug("Animal {}: isOwnedBy({}) = false (overridden by mod data)",
                animal.getUUID(), entity.getName().getString());
            // Setting false cancels vanilla too, so even a native owner missing from the mod data
            // is refused.
            cir.setReturnValue(false);
        }
    }
}
