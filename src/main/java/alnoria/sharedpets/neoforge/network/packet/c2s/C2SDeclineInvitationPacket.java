/*
 * Handles a client's request to decline a pending invitation identified by its UUID. On the server
 * thread, InvitationManager.declineInvitation is called for the sender. A null result ends with
 * invitation_invalid. Otherwise the sender gets a confirmation and the inviting owner is told if
 * online. This handler reads and saves no pet ownership data, unlike the accept path.
 */
package alnoria.sharedpets.neoforge.network.packet.c2s;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import alnoria.sharedpets.common.data.PendingInvitation;
import alnoria.sharedpets.common.manager.InvitationManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;

/**
 * Client-to-Server packet: Player declines a pending invitation.
 */
public record C2SDeclineInvitationPacket(
    UUID invitationId
) implements CustomPacketPayload {

    public static final Type<C2SDeclineInvitationPacket> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "decline_invitation"));

    /**
     * A single invitation UUID is sent as 16 bytes and read back in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SDeclineInvitationPacket> CODEC =
        StreamCodec.of(
            (buf, pkt) -> buf.writeUUID(pkt.invitationId()),
            buf -> new C2SDeclineInvitationPacket(buf.readUUID())
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SDeclineInvitationPacket packet, IPayloadContext context) {
        // enqueueWork runs the decline and the messages on the main server thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            InvitationManager invManager = InvitationManager.getInstance();

            // Validate and decline invitation
            PendingInvitation invitation = invManager.declineInvitation(packet.invitationId(), player.getUUID());
            // A null result means the invitation could not be declined by this player; it is
            // logged at debug level only.
            if (invitation == null) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.invitation_invalid"));
                NeoForgeLogger.LOGGER.debug("Player {} tried to decline invalid invitation {}",
                    player.getName().getString(), packet.invitationId());
                return;
            }

            player.sendSystemMessage(Component.translatable("message.sharedpets.invitation_declined"));

            // Notify owner if online
            ServerPlayer owner = player.level().getServer()
                .getPlayerList().getPlayer(invitation.getOwnerUuid());
            // An offline owner gets no notice; only the log records the decline.
            if (owner != null) {
                owner.sendSystemMessage(Component.translatable(
                    "message.sharedpets.invitation_declined_owner",
                    player.getName()
                ));
            }

            // The owner is logged by UUID, since the owner's player object may be absent.
            NeoForgeLogger.LOGGER.info("Invitation {} declined by {} (owner: {})",
                packet.invitationId(), player.getName().getString(), invitation.getOwnerUuid());
        });
    }
}
