/*
 * Adds the wolf's ownership record to the end of the wolf's normal save and load of extra entity
 * data. On save, the ownership manager's cached record for the wolf's UUID is written out through
 * the storage singleton. On load, a record read back from the input is placed in that same cache
 * under the wolf's UUID. The cache links the two directions: a wolf with no cached record saves
 * nothing extra, and a wolf loaded without stored data leaves the cache unchanged.
 */
package alnoria.sharedpets.neoforge.mixin;

import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;
import alnoria.sharedpets.neoforge.storage.NeoForgePetDataStorage;

/**
 * Wolfエンティティにオーナーシップデータの読み書きを追加するMixin
 */
@Mixin(Wolf.class)
public class WolfEntityMixin {

    /**
     * NBT保存時にオーナーシップデータも保存
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void onSaveData(ValueOutput output, CallbackInfo ci) {
        // The double cast through Object is how the mixin reaches the Wolf instance it is applied
        // to.
        Wolf wolf = (Wolf) (Object) this;

        // キャッシュからデータを取得
        PetOwnershipData data = PetOwnershipManager.getInstance().getCached(wolf.getUUID());
        // With no cached record, only the data that vanilla writes is saved for this wolf.
        if (data != null) {
            NeoForgePetDataStorage storage = NeoForgePetDataStorage.getInstance();
            storage.saveToEntity(output, data);
            NeoForgeLogger.LOGGER.debug("Saved ownership data for wolf {}", wolf.getUUID());
        }
    }

    /**
     * NBT読み込み時にオーナーシップデータも読み込み
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void onLoadData(ValueInput input, CallbackInfo ci) {
        Wolf wolf = (Wolf) (Object) this;
        NeoForgePetDataStorage storage = NeoForgePetDataStorage.getInstance();

        // The load runs only after the presence check, and a null load result is skipped as well,
        // so the cache never receives null.
        if (storage.hasOwnershipDataFromValueInput(input)) {
            PetOwnershipData data = storage.loadFromEntity(input);
            if (data != null) {
                PetOwnershipManager.getInstance().cache(wolf.getUUID(), data);
                NeoForgeLogger.LOGGER.debug("Loaded ownership data for wolf {}", wolf.getUUID());
            }
        }
    }
}
