/*
 * Tells the client to open the co-owner screen for one pet. The packet carries the entity UUID,
 * the entity class name as a string and a snapshot of the ownership data. The handler passes all
 * three to the screen opener registered in ClientProxy.
 */
package alnoria.sharedpets.neoforge.network.packet.s2c;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import alnoria.sharedpets.common.client.ClientProxy;
import alnoria.sharedpets.common.client.IScreenOpener;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.NeoForgeLogger;

/**
 * Server-to-client packet: open the CoOwnership GUI screen.
 */
public record S2COpenCoOwnerGuiPacket(UUID entityUuid, String entityClassName, PetOwnershipData data) implements CustomPacketPayload {

    public static final Type<S2COpenCoOwnerGuiPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "open_coowner_gui"));

    /**
     * The ownership data is encoded with S2COpenOwnerGuiPacket's shared helpers, so this packet
     * and the owner-GUI packet use one wire format for the data.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenCoOwnerGuiPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.entityUuid());
                buf.writeUtf(pkt.entityClassName());
                S2COpenOwnerGuiPacket.writePetData(buf, pkt.data());
            },
            buf -> {
                UUID uuid = buf.readUUID();
                String className = buf.readUtf();
                PetOwnershipData data = S2COpenOwnerGuiPacket.readPetData(buf);
                return new S2COpenCoOwnerGuiPacket(uuid, className, data);
            }
    );

    // Convenience constructor accepting a Class
    public S2COpenCoOwnerGuiPacket(UUID entityUuid, PetOwnershipData data, Class<?> entityClass) {
        // Class.getName gives the binary name, so nested classes appear with a '$' separator, and
        // that is the string the screen opener receives.
        this(entityUuid, entityClass.getName(), data);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(S2COpenCoOwnerGuiPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // If no screen opener has been registered, the packet is dropped with only a warning
            // and no screen opens.
            IScreenOpener screenOpener = ClientProxy.getScreenOpener();
            if (screenOpener != null) {
                screenOpener.openCoOwnerScreen(packet.entityUuid(), packet.data(), packet.entityClassName());
            } else {
                NeoForgeLogger.LOGGER.warn("ScreenOpener not set when trying to open co-owner GUI");
            }
        });
    }
}
