/*
 * Receives a request naming an entity by UUID. On the server thread it checks whether that entity
 * exists in the sender's level, logging a warning if not and an info line if it does. It sends
 * nothing back to the client and changes no state.
 */
package alnoria.sharedpets.neoforge.network.packet.c2s;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import alnoria.sharedpets.neoforge.NeoForgeLogger;

public record C2SOpenPetGuiPacket(UUID entityUuid) implements CustomPacketPayload {

    public static final Type<C2SOpenPetGuiPacket> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "open_pet_gui"));

    /**
     * The only field is the entity UUID, encoded as 16 bytes in the same order it is decoded.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SOpenPetGuiPacket> CODEC =
        StreamCodec.of(
            (buf, pkt) -> buf.writeUUID(pkt.entityUuid()),
            buf -> new C2SOpenPetGuiPacket(buf.readUUID())
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SOpenPetGuiPacket packet, IPayloadContext context) {
        // enqueueWork runs the lookup on the main server thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();

            // Find entity
            Entity entity = player.level().getEntity(packet.entityUuid());
            // getEntity only finds loaded entities in the sender's current level.
            if (entity == null) {
                NeoForgeLogger.LOGGER.warn("Player {} tried to open GUI for non-existent entity {}",
                    player.getName().getString(), packet.entityUuid());
                return;
            }

            // Only logs the request; nothing is opened here
            NeoForgeLogger.LOGGER.info("Player {} requested GUI for entity {}",
                player.getName().getString(), packet.entityUuid());
        });
    }
}
