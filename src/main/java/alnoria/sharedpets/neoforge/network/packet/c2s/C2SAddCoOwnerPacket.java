/*
 * Turns a player's request to add a co-owner into a pending invitation rather than adding the
 * co-owner directly. On the server thread it resolves the pet and then runs checks in a fixed
 * order: canAddCoOwner, existing co-owner, target online and an already pending invitation. It
 * stops at the first check that fails, with that check's own chat message. On success,
 * InvitationManager.createInvitation returns an invitation id, which PacketSenders delivers to the
 * invitee. A later accept or decline packet refers back to that id.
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

public record C2SAddCoOwnerPacket(UUID entityUuid, UUID newCoOwnerUuid) implements CustomPacketPayload {

    /**
     * Payload id sharedpets:add_co_owner, which the client must use for the packet to reach this
     * handler.
     */
    public static final Type<C2SAddCoOwnerPacket> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "add_co_owner"));

    /**
     * The pet UUID is written first and the invitee second. The decoder's two readUUID calls are
     * evaluated left to right as constructor arguments, so they read in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SAddCoOwnerPacket> CODEC =
        StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.entityUuid());
                buf.writeUUID(pkt.newCoOwnerUuid());
            },
            buf -> new C2SAddCoOwnerPacket(buf.readUUID(), buf.readUUID())
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SAddCoOwnerPacket packet, IPayloadContext context) {
        // enqueueWork runs the checks and the invitation creation on the main server thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();

            // Find entity
            Entity entity = player.level().getEntity(packet.entityUuid());
            // An unknown entity is only logged; the sender gets no chat message for this case.
            if (entity == null) {
                NeoForgeLogger.LOGGER.warn("Player {} tried to add co-owner to non-existent entity {}",
                    player.getName().getString(), packet.entityUuid());
                return;
            }

            // Check permissions
            PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(entity);
            PetOwnershipManager manager = PetOwnershipManager.getInstance();

            // Whatever reason canAddCoOwner rejects the sender for, the sender sees the
            // coowner_limit message.
            if (!manager.canAddCoOwner(data, player.getUUID())) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.coowner_limit"));
                return;
            }

            // Check if already a co-owner
            if (data.isCoOwner(packet.newCoOwnerUuid())) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.already_coowner"));
                return;
            }

            // Find target player
            ServerPlayer target = player.level().getServer().getPlayerList().getPlayer(packet.newCoOwnerUuid());
            // The invitee must be online, because the notification is sent straight to their
            // connection; offline players cannot be invited through this path.
            if (target == null) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.target_offline"));
                return;
            }

            // Check for pending invitation
            InvitationManager invManager = InvitationManager.getInstance();
            // The check is per pet and invitee pair, so it does not block invitations for the same
            // player on other pets.
            if (invManager.hasPendingInvitation(packet.entityUuid(), packet.newCoOwnerUuid())) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.invitation_pending"));
                return;
            }

            // Create invitation
            String petName = entity.getCustomName() != null
                ? entity.getCustomName().getString()
                : entity.getType().getDescription().getString();

            // The pet name passed here is the custom name if set, otherwise the entity type's
            // description string, and the inviter's name is passed as a plain string.
            UUID invitationId = invManager.createInvitation(
                packet.entityUuid(),
                player.getUUID(),
                packet.newCoOwnerUuid(),
                petName,
                player.getName().getString()
            );

            // Send invitation notification to target player
            PacketSenders.sendInvitationNotification(
                target,
                invitationId,
                player.getName().getString(),
                petName
            );

            // target.getName() is passed as a Component argument, which the translation fills into
            // the sent message.
            player.sendSystemMessage(Component.translatable("message.sharedpets.invitation_sent", target.getName()));

            NeoForgeLogger.LOGGER.info("Player {} sent invitation {} to {} for pet {}",
                player.getName().getString(), invitationId,
                target.getName().getString(), packet.entityUuid());
        });
    }
}
