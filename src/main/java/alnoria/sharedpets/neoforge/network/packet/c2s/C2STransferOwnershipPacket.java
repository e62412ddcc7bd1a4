/*
 * Carries a pet's entity UUID and a proposed new owner's UUID from client to server. On the
 * server, the handler runs its checks in a fixed order: the entity exists in the sender's level,
 * the sender may transfer it, the target is not the sender, the target is online, and no transfer
 * is already pending for that entity. The first failed check sends the sender a translated chat
 * message, or logs a warning for a missing entity, and stops. If every check passes, the handler
 * records a transfer in InvitationManager, notifies the target, confirms to the sender and logs
 * the request.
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
import alnoria.sharedpets.common.manager.InvitationManager;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;
import alnoria.sharedpets.neoforge.handler.PetDataHelper;
import alnoria.sharedpets.neoforge.network.PacketSenders;

/**
 * Client-to-server packet: initiate an ownership transfer to another player.
 * The server sends a transfer request to the target player.
 */
public record C2STransferOwnershipPacket(UUID entityUuid, UUID newOwnerUuid) implements CustomPacketPayload {

    public static final Type<C2STransferOwnershipPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "transfer_ownership"));

    /**
     * The entity UUID is written first and the new owner second. Java evaluates the decoder's
     * constructor arguments left to right, so they are read back in the same order; reordering
     * either side would silently swap the two fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2STransferOwnershipPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.entityUuid());
                buf.writeUUID(pkt.newOwnerUuid());
            },
            buf -> new C2STransferOwnershipPacket(buf.readUUID(), buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2STransferOwnershipPacket packet, IPayloadContext context) {
        // The body runs as enqueued work on the game thread, not directly on the network thread,
        // so the world and manager state are touched from one thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();

            // Only the sender's current level is searched, so a pet in another dimension is
            // treated as non-existent here.
            Entity targetEntity = player.level().getEntity(packet.entityUuid());
            if (targetEntity == null) {
                NeoForgeLogger.LOGGER.warn("Player {} tried to transfer ownership of non-existent entity {}",
                        player.getName().getString(), packet.entityUuid());
                return;
            }

            PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(targetEntity);
            PetOwnershipManager manager = PetOwnershipManager.getInstance();

            // Ownership is checked before the self-target and online checks, so a sender without
            // the right to transfer gets not_owner even if they also target themselves or an
            // offline player.
            if (!manager.canTransferOwnership(data, player.getUUID())) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.not_owner"));
                return;
            }

            if (packet.newOwnerUuid().equals(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.transfer_self"));
                return;
            }

            // The target is looked up in the server-wide player list, so they may be in a
            // different dimension from the pet.
            ServerPlayer targetPlayer = player.level().getServer().getPlayerList().getPlayer(packet.newOwnerUuid());
            if (targetPlayer == null) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.target_offline"));
                return;
            }

            // Check if there's already a pending transfer for this entity
            if (InvitationManager.getInstance().hasPendingTransfer(packet.entityUuid())) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.transfer_pending"));
                return;
            }

            // A custom name takes priority; an unnamed pet is labelled with its entity type's
            // display name.
            String petName = targetEntity.getCustomName() != null
                ? targetEntity.getCustomName().getString()
                : targetEntity.getType().getDescription().getString();

            // The returned transferId identifies this pending transfer and is passed on to the
            // target's notification.
            UUID transferId = InvitationManager.getInstance().createTransfer(
                    packet.entityUuid(),
                    player.getUUID(),
                    packet.newOwnerUuid(),
                    petName,
                    player.getName().getString()
            );

            // The target is notified before the sender gets their confirmation.
            PacketSenders.sendTransferNotification(targetPlayer, transferId, player.getName().getString(), petName);
            player.sendSystemMessage(Component.translatable("message.sharedpets.transfer_request_sent", targetPlayer.getName()));

            NeoForgeLogger.LOGGER.info("Player {} initiated transfer {} to {} for pet {}",
                    player.getName().getString(), transferId, targetPlayer.getName().getString(), packet.entityUuid());
        });
    }
}
