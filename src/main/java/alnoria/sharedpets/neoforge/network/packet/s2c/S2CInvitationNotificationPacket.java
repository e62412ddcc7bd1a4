/*
 * Delivers a pending invitation to the client and shows it in chat with clickable Accept and
 * Decline buttons. Each button runs a command that carries the invitation UUID back to the server.
 */
package alnoria.sharedpets.neoforge.network.packet.s2c;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client packet: notify the recipient of a pending invitation.
 * Displays a clickable chat message with Accept/Decline buttons.
 */
public record S2CInvitationNotificationPacket(UUID invitationId, String ownerName, String petName)
        implements CustomPacketPayload {

    public static final Type<S2CInvitationNotificationPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "invitation_notification"));

    /**
     * The wire order is the UUID, then the owner name, then the pet name. The decoder reads them
     * back in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CInvitationNotificationPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.invitationId());
                buf.writeUtf(pkt.ownerName());
                buf.writeUtf(pkt.petName());
            },
            buf -> new S2CInvitationNotificationPacket(buf.readUUID(), buf.readUtf(), buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(S2CInvitationNotificationPacket packet, IPayloadContext context) {
        // The work is enqueued onto the client thread because chat and GUI state must not be
        // touched from the network thread.
        context.enqueueWork(() -> {
            // Send chat message to player's HUD
            Component message = Component.translatable("message.sharedpets.invitation_received",
                    packet.ownerName(), packet.petName());

            // Clicking this button makes the client run "/sharedpets accept " followed by the
            // UUID's standard dashed string form. The server side of that command must parse the
            // same format.
            Component acceptBtn = Component.translatable("message.sharedpets.accept")
                    .withStyle(Style.EMPTY
                            .withColor(ChatFormatting.GREEN)
                            .withClickEvent(new ClickEvent.RunCommand("/sharedpets accept " + packet.invitationId())));

            Component declineBtn = Component.translatable("message.sharedpets.decline")
                    .withStyle(Style.EMPTY
                            .withColor(ChatFormatting.RED)
                            .withClickEvent(new ClickEvent.RunCommand("/sharedpets decline " + packet.invitationId())));

            // An empty root component joins the message and both buttons on one line, with single
            // spaces between the parts, so each button keeps its own style and click action.
            Component fullMessage = Component.empty()
                    .append(message)
                    .append(Component.literal(" "))
                    .append(acceptBtn)
                    .append(Component.literal(" "))
                    .append(declineBtn);

            // The message is added to the local chat only; nothing is sent back to the server
            // until a button is clicked.
            Minecraft.getInstance().gui.getChat().addClientSystemMessage(fullMessage);
        });
    }
}
