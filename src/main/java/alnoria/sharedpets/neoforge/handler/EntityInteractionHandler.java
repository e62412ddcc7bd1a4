/*
 * Handles server-side right-clicks on wolves and cats made with the Shared Collar, and also syncs
 * pet data when a player starts tracking a tamed animal. On a collar click, it fetches the cached
 * ownership data through PetDataHelper. If no owner is recorded yet, it seeds the data from the
 * vanilla owner and caches it. It then sends either the owner GUI packet or the co-owner GUI
 * packet, and cancels the event so vanilla handling does not also run. Tracking sync reads only
 * the PetOwnershipManager cache and sends data only to the recorded owner or to co-owners.
 */
package alnoria.sharedpets.neoforge.handler;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;
import alnoria.sharedpets.neoforge.network.PacketSenders;
import alnoria.sharedpets.neoforge.registry.ModItems;

@EventBusSubscriber(modid = "sharedpets")
public class EntityInteractionHandler {

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Client-side events return without cancelling. Packets and cache writes only happen on
        // the server copy of the event.
        if (event.getLevel().isClientSide()) return;

        Entity entity = event.getTarget();
        if (!(entity instanceof Wolf) && !(entity instanceof Cat)) return;

        // The cast cannot fail because the check above lets through only Wolf or Cat, and both
        // extend TamableAnimal.
        TamableAnimal animal = (TamableAnimal) entity;
        ItemStack itemInHand = event.getItemStack();

        // Shared Collar以外は無視
        if (!itemInHand.is(ModItems.SHARED_COLLAR.value())) return;

        // 野生個体は無視（バニラ挙動もキャンセル）
        if (!animal.isTame()) {
            // A collar click on a wild animal is cancelled with FAIL, so vanilla interaction such
            // as taming or feeding does not run for it.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // When the animal is not cached, this returns a fresh empty object that is not stored
        // anywhere. It only reaches the cache if a vanilla owner is found below.
        PetOwnershipData ownershipData = PetDataHelper.getOrCreateOwnershipData(entity);

        // 既存MODデータがない場合、バニラのオーナーデータから初期化
        if (ownershipData.getOwnerUuid() == null) {
            // If no vanilla owner resolves, the data stays empty and uncached, and the permission
            // check that follows decides the result.
            UUID vanillaOwner = getVanillaOwner(entity);
            if (vanillaOwner != null) {
                ownershipData.setOwnerUuid(vanillaOwner);
                PetDataHelper.saveOwnershipData(entity, ownershipData);
                NeoForgeLogger.LOGGER.info("Initialized ownership data for entity {} with vanilla owner {}",
                    entity.getUUID(), vanillaOwner);
            }
        }

        UUID playerUuid = event.getEntity().getUUID();
        boolean isOwner = ownershipData.isOwner(playerUuid);
        boolean isCoOwner = ownershipData.isCoOwner(playerUuid);

        // A player who is neither owner nor co-owner gets FAIL, and vanilla interaction is
        // suppressed.
        if (!isOwner && !isCoOwner) {
            NeoForgeLogger.LOGGER.debug("Player {} tried to open GUI but has no permission",
                event.getEntity().getName().getString());
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // Only a ServerPlayer can receive the GUI packets. For any other player entity, the event
        // is left uncancelled.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            NeoForgeLogger.LOGGER.info("Opening GUI for player {} (owner: {}, co-owner: {})",
                serverPlayer.getName().getString(), isOwner, isCoOwner);

            // Owner status wins if both flags are true, so the owner GUI is sent in that case.
            if (isOwner) {
                PacketSenders.sendOpenOwnerGui(
                    serverPlayer,
                    entity.getUUID(),
                    ownershipData,
                    entity.getClass()
                );
            } else {
                PacketSenders.sendOpenCoOwnerGui(
                    serverPlayer,
                    entity.getUUID(),
                    ownershipData,
                    entity.getClass()
                );
            }

            // Cancelling with SUCCESS stops the collar click from also reaching vanilla or other
            // interaction code after the GUI opens.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /**
     * プレイヤーがペットの追跡を開始した時、オーナーまたは共有者であればペットデータを同期する
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Unlike the collar path, there is no vanilla-owner fallback here. An animal with no
        // cached data is never synced.
        if (!(event.getTarget() instanceof TamableAnimal animal)) return;
        if (!animal.isTame()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        PetOwnershipData data = PetOwnershipManager.getInstance().getCached(animal.getUUID());
        if (data == null || data.getOwnerUuid() == null) return;

        // Players outside the owner and co-owner list receive nothing, so their clients never hold
        // this pet's sharing data.
        if (data.isOwner(player.getUUID()) || data.isCoOwner(player.getUUID())) {
            PacketSenders.sendPetDataSync(player, animal.getUUID(), data);
        }
    }

    /**
     * Returns the UUID of the entity returned by getOwner. It returns null for untamed animals,
     * for types other than Wolf or Cat, and when getOwner returns null.
     */
    private static UUID getVanillaOwner(Entity entity) {
        if (entity instanceof Wolf wolf && wolf.isTame()) {
            var owner = wolf.getOwner();
            return owner != null ? owner.getUUID() : null;
        }
        if (entity instanceof Cat cat && cat.isTame()) {
            var owner = cat.getOwner();
            return owner != null ? owner.getUUID() : null;
        }
        return null;
    }
}
