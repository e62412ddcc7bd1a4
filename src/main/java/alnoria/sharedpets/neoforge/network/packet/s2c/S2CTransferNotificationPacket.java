/*
 * Tells a client that another player wants to hand them ownership of a pet, and shows this in chat
 * with clickable Accept and Decline buttons. Each button runs a "/sharedpets transfer" subcommand
 * that carries the transfer UUID back to the server.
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
 * Server-to-client packet: notify the target player of a pending ownership transfer.
 * Displays a clickable chat message with Accept/Decline buttons.
 */
public record S2CTransferNotificationPacket(UUID transferId, String currentOwnerName, String petName)
        implements CustomPacketPayload {

    public static final Type<S2CTransferNotificationPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "transfer_notification"));

    /**
     * The wire order is the transfer UUID, then the current owner's name, then the pet name. The
     * decoder reads them back in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CTransferNotificationPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.transferId());
                buf.writeUtf(pkt.currentOwnerName());
                buf.writeUtf(pkt.petName());
            },
            buf -> new S2CTransferNotificationPacket(buf.readUUID(), buf.readUtf(), buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(S2CTransferNotificationPacket packet, IPayloadContext context) {
        // The work is enqueued onto the client thread before the chat HUD is touched.
        context.enqueueWork(() -> {
            // Send chat message to player's HUD
            Component message = Component.translatable("message.sharedpets.transfer_request_received",
                    packet.currentOwnerName(), packet.petName());

            // This command differs from the invitation packet's by its extra "transfer" word,
            // which keeps transfer answers apart from invitation answers even though both pass a
            // bare UUID.
            Component acceptBtn = Component.translatable("message.sharedpets.accept")
                    .withStyle(Style.EMPTY
                            .withColor(ChatFormatting.GREEN)
                            .withClickEvent(new ClickEvent.RunCommand("/sharedpets transfer accept " + packet.transferId())));

            Component declineBtn = Component.translatable("message.sharedpets.decline")
                    .withStyle(Style.EMPTY
                            .withColor(ChatFormatting.RED)
                            .withClickEvent(new ClickEvent.RunCommand("/sharedpets transfer decline " + packet.transferId())));

            // An empty root component holds the text and both styled buttons, separated by single
            // spaces, so each button keeps its own colour and click action.
            Component fullMessage = Component.empty()
                    .append(message)
                    .append(Component.literal(" "))
                    .append(acceptBtn)
                    .append(Component.literal(" "))
                    .append(declineBtn);

            // The message is shown locally only; the server learns the answer only when one of the
            // button commands runs.
            Minecraft.getInstance().gui.getChat().addClientSystemMessage(fullMessage);
        });
    }
}
