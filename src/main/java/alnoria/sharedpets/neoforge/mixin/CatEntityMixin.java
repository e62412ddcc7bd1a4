/*
 * Keeps a cat's ownership data across unload and reload by bridging the PetOwnershipManager cache
 * and the entity's save data. On save, cached data is written to the output after vanilla fields.
 * On load, stored data is read back and put into the cache under the cat's UUID.
 */
package alnoria.sharedpets.neoforge.mixin;

import net.minecraft.world.entity.animal.feline.Cat;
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

@Mixin(Cat.class)
public class CatEntityMixin {

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void onSaveData(ValueOutput output, CallbackInfo ci) {
        Cat cat = (Cat) (Object) this;
        // Only cached data is written. A cat with no cache entry saves no extra ownership fields.
        PetOwnershipData data = PetOwnershipManager.getInstance().getCached(cat.getUUID());

        if (data != null) {
            var storage = NeoForgePetDataStorage.getInstance();
            storage.saveToEntity(output, data);
            NeoForgeLogger.LOGGER.debug("Saved ownership data for cat {}", cat.getUUID());
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void onLoadData(ValueInput input, CallbackInfo ci) {
        Cat cat = (Cat) (Object) this;
        var storage = NeoForgePetDataStorage.getInstance();

        // The presence check keeps cats without saved mod data from touching the cache at all.
        if (storage.hasOwnershipDataFromValueInput(input)) {
            // A null result from loadFromEntity is skipped, so the cache is only filled with a
            // real object.
            PetOwnershipData data = storage.loadFromEntity(input);
            if (data != null) {
                PetOwnershipManager.getInstance().cache(cat.getUUID(), data);
                NeoForgeLogger.LOGGER.debug("Loaded ownership data for cat {}", cat.getUUID());
            }
        }
    }
}
