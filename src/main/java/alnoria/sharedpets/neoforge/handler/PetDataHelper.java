/*
 * Wraps the PetOwnershipManager cache, which is keyed by entity UUID. Reads return the cached
 * object or a new empty one, and writes put the data into the cache and log the owner and co-owner
 * count. For cats, this cache is what CatEntityMixin writes into and reads from save data.
 */
package alnoria.sharedpets.neoforge.handler;

import net.minecraft.world.entity.Entity;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;

/**
 * エンティティのオーナーシップデータを操作するヘルパークラス
 */
public class PetDataHelper {

    /**
     * エンティティからOwnershipDataを取得（見つからない場合は新規作成）
     */
    public static PetOwnershipData getOrCreateOwnershipData(Entity entity) {
        PetOwnershipManager manager = PetOwnershipManager.getInstance();
        PetOwnershipData data = manager.getCached(entity.getUUID());
        if (data != null) {
            NeoForgeLogger.LOGGER.debug("Loaded ownership data from cache for entity {}", entity.getUUID());
            return data;
        }

        NeoForgeLogger.LOGGER.debug("No ownership data found for entity {}", entity.getUUID());
        // A new object is returned on every miss, so two misses yield separate objects. Changes
        // stay invisible to other code until saveOwnershipData caches one.
        return new PetOwnershipData();
    }

    /**
     * エンティティにOwnershipDataを保存
     */
    public static void saveOwnershipData(Entity entity, PetOwnershipData data) {
        // After this, getCached for the same entity UUID returns this data to the mixins that
        // consult the cache.
        PetOwnershipManager.getInstance().cache(entity.getUUID(), data);
        NeoForgeLogger.LOGGER.info("Saved ownership data for entity {} (owner: {}, co-owners: {})",
            entity.getUUID(), data.getOwnerUuid(), data.getCoOwnerCount());
    }
}
