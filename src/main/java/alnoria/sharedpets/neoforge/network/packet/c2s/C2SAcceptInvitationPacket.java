/*
 * Handles a client's request to accept a pending co-ownership invitation, sent as a single
 * invitation UUID. On the server thread, InvitationManager accepts the invitation for the sending
 * player, and the pet is then looked up in that player's level. The pet's ownership data goes to
 * PetOwnershipManager.addCoOwner, with the invitation's owner as the granting player. Only when
 * that call succeeds is the data saved to the entity, synced to the acceptor and announced to the
 * owner if online. Each of the three failure paths sends the same invitation_invalid message.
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

import alnoria.sharedpets.common.data.PendingInvitation;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.InvitationManager;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;
import alnoria.sharedpets.neoforge.handler.PetDataHelper;
import alnoria.sharedpets.neoforge.network.PacketSenders;

/**
 * Client-to-Server packet: Player accepts a pending invitation.
 */
public record C2SAcceptInvitationPacket(
    UUID invitationId
) implements CustomPacketPayload {

    /**
     * Payload id sharedpets:accept_invitation; the client must send under this same id for
     * NeoForge to route the packet to this handler.
     */
    public static final Type<C2SAcceptInvitationPacket> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "accept_invitation"));

    /**
     * The wire form is only the invitation UUID, written as two longs (16 bytes) and read back in
     * the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SAcceptInvitationPacket> CODEC =
        StreamCodec.of(
            (buf, pkt) -> buf.writeUUID(pkt.invitationId()),
            buf -> new C2SAcceptInvitationPacket(buf.readUUID())
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SAcceptInvitationPacket packet, IPayloadContext context) {
        // enqueueWork moves the body onto the main server thread, so the level, entities and
        // player list are not touched from the network thread.
        context.enqueueWork(() -> {
            // The cast relies on this being a client-to-server payload, handled where the sender
            // is a ServerPlayer.
            ServerPlayer player = (ServerPlayer) context.player();
            InvitationManager invManager = InvitationManager.getInstance();

            // Validate and accept invitation
            PendingInvitation invitation = invManager.acceptInvitation(packet.invitationId(), player.getUUID());
            // A null result means the invitation could not be accepted by this player; this case
            // is logged at debug level only.
            if (invitation == null) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.invitation_invalid"));
                NeoForgeLogger.LOGGER.debug("Player {} tried to accept invalid/expired invitation {}",
                    player.getName().getString(), packet.invitationId());
                return;
            }

            // Find pet entity
            Entity entity = player.level().getEntity(invitation.getPetUuid());
            // getEntity only searches loaded entities in the acceptor's current level, so a pet
            // that is unloaded or in another dimension also ends here.
            if (entity == null) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.invitation_invalid"));
                NeoForgeLogger.LOGGER.warn("Pet entity {} no longer exists when accepting invitation {}",
                    invitation.getPetUuid(), packet.invitationId());
                return;
            }

            // Get pet data
            PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(entity);

            // Add as co-owner
            PetOwnershipManager manager = PetOwnershipManager.getInstance();
            // The invitation's owner, not the packet sender, is passed as the granting player.
            // Nothing is written back to the entity when addCoOwner returns false.
            if (manager.addCoOwner(data, invitation.getOwnerUuid(), player.getUUID())) {
                PetDataHelper.saveOwnershipData(entity, data);

                // Sync to acceptor
                PacketSenders.sendPetDataSync(player, entity.getUUID(), data);

                player.sendSystemMessage(Component.translatable("message.sharedpets.invitation_accepted"));

                // Notify owner if online
                ServerPlayer owner = player.level().getServer()
                    .getPlayerList().getPlayer(invitation.getOwnerUuid());
                // getPlayer returns null for an offline owner, who then receives no notice from
                // this handler.
                if (owner != null) {
                    owner.sendSystemMessage(Component.translatable(
                        "message.sharedpets.invitation_accepted_owner",
                        player.getName()
                    ));
                }

                NeoForgeLogger.LOGGER.info("Invitation {} accepted: {} is now co-owner of pet {} (owner: {})",
                    packet.invitationId(), player.getName().getString(),
                    invitation.getPetUuid(), invitation.getOwnerUuid());
            } else {
                // A failed add gives the acceptor the same message as an invalid invitation and
                // writes no log entry.
                player.sendSystemMessage(Component.translatable("message.sharedpets.invitation_invalid"));
            }
        });
    }
}
