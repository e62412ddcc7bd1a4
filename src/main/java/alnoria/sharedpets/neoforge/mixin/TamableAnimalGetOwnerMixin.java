/*
 * Hooks the return of OwnableEntity.getOwner for tamable animals on the server. When vanilla
 * yields no owner, it substitutes the first co-owner from the cached data who is online. Callers
 * of getOwner then see that co-owner as the owner. A non-null vanilla result is never replaced.
 */
package alnoria.sharedpets.neoforge.mixin;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;

/**
 * OwnableEntityのgetOwner()を上書きして、ネイティブオーナーがいない場合に共有者をオーナーとして返すようにする
 * OwnableEntityのgetOwnerにインジェクトすることで、TamableAnimalの実装も含めてすべてのgetOwner()呼び出しをフック
 */
@Mixin(OwnableEntity.class)
public interface TamableAnimalGetOwnerMixin {

    @Inject(method = "getOwner", at = @At("RETURN"), cancellable = true)
    default void onGetOwner(CallbackInfoReturnable<LivingEntity> cir) {
        // Because the mixin targets an interface, this can be any OwnableEntity. Implementers that
        // are not TamableAnimal are left untouched.
        if (!(this instanceof TamableAnimal)) return;
        TamableAnimal animal = (TamableAnimal) this;

        if (!(animal.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // バニラのnative ownerがあればそのまま
        if (cir.getReturnValue() != null) {
            // A vanilla owner, when present, always wins.
            return;
        }

        // native ownerが無い場合、オンラインの共有者のいずれかを返す
        PetOwnershipData data = PetOwnershipManager.getInstance().getCached(animal.getUUID());
        // Animals with no cache entry or no co-owners keep the null result.
        if (data == null || data.getCoOwnerUuids().isEmpty()) {
            return;
        }
        // Co-owners are tried in the order getCoOwnerUuids returns them. getPlayer returns null
        // for players not on the server, so the first online one is chosen, and the result stays
        // null if none are online.
        for (UUID coOwnerUuid : data.getCoOwnerUuids()) {
            var coOwner = serverLevel.getServer().getPlayerList().getPlayer(coOwnerUuid);
            if (coOwner != null) {
                cir.setReturnValue(coOwner);
                return;
            }
        }
    }
}
