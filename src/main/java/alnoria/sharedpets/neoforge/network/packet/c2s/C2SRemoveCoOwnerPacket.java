/*
 * Handles a request to remove a co-owner from a pet. On the server thread it resolves the pet and
 * passes the sender as the acting player to PetOwnershipManager.removeCoOwner, which returns
 * whether the removal happened. Only on success is the data saved to the entity. In that case the
 * removed player, if online, receives a data sync for the pet, and the sender receives a
 * confirmation naming the removed player.
 */
package alnoria.sharedpets.neoforge.network.packet.c2s;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;
import alnoria.sharedpets.neoforge.handler.PetDataHelper;
import alnoria.sharedpets.neoforge.network.PacketSenders;

public record C2SRemoveCoOwnerPacket(UUID entityUuid, UUID coOwnerUuid) implements CustomPacketPayload {

    public static final Type<C2SRemoveCoOwnerPacket> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "remove_co_owner"));

    /**
     * The pet UUID is written before the co-owner UUID; the decoder reads them left to right in
     * that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SRemoveCoOwnerPacket> CODEC =
        StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.entityUuid());
                buf.writeUUID(pkt.coOwnerUuid());
            },
            buf -> new C2SRemoveCoOwnerPacket(buf.readUUID(), buf.readUUID())
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SRemoveCoOwnerPacket packet, IPayloadContext context) {
        // enqueueWork runs the removal on the main server thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();

            // Find entity
            Entity entity = player.level().getEntity(packet.entityUuid());
            // An unknown entity is only logged; the sender gets no chat message.
            if (entity == null) {
                NeoForgeLogger.LOGGER.warn("Player {} tried to remove co-owner from non-existent entity {}",
                    player.getName().getString(), packet.entityUuid());
                return;
            }

            // Check permissions
            PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(entity);
            PetOwnershipManager manager = PetOwnershipManager.getInstance();

            // This handler does no permission check of its own, so removeCoOwner's boolean decides
            // everything. A false result for any reason gives remove_failed, and nothing is saved.
            if (manager.removeCoOwner(data, player.getUUID(), packet.coOwnerUuid())) {
                PetDataHelper.saveOwnershipData(entity, data);

                // Get co-owner name for messages
                ServerPlayer targetPlayer = player.level().getServer()
                    .getPlayerList().getPlayer(packet.coOwnerUuid());
                // An offline co-owner is named by UUID string in chat and log, e.g. a 36-character
                // hyphenated UUID instead of a player name.
                String targetName = targetPlayer != null
                    ? targetPlayer.getName().getString()
                    : packet.coOwnerUuid().toString();

                // Send sync to removed co-owner if they're online
                if (targetPlayer != null) {
                    // The sync goes only to the removed player; the sender receives no data sync
                    // from this handler.
                    PacketSenders.sendPetDataSync(targetPlayer, packet.entityUuid(), data);
                }

                player.sendSystemMessage(Component.translatable("message.sharedpets.coowner_removed", targetName));
                NeoForgeLogger.LOGGER.info("Player {} removed {} as co-owner from entity {}",
                    player.getName().getString(), targetName, packet.entityUuid());
            } else {
                player.sendSystemMessage(Component.translatable("message.sharedpets.remove_failed"));
            }
        });
    }
}
