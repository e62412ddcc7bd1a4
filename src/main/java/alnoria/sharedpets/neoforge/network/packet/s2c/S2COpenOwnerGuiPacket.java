/*
 * Tells the client to open the main owner screen for one pet, and holds the encoding of
 * PetOwnershipData that the co-owner GUI packet reuses. The codec writes the entity UUID, then the
 * class name, then the data through writePetData; it reads them back in the same order through
 * readPetData. On the client, the handler passes the decoded values to the screen opener from
 * ClientProxy, if one is set.
 */
package alnoria.sharedpets.neoforge.network.packet.s2c;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import alnoria.sharedpets.common.client.ClientProxy;
import alnoria.sharedpets.common.client.IScreenOpener;
import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.NeoForgeLogger;

/**
 * Server-to-client packet: open the Main Ownership GUI screen.
 */
public record S2COpenOwnerGuiPacket(UUID entityUuid, String entityClassName, PetOwnershipData data) implements CustomPacketPayload {

    public static final Type<S2COpenOwnerGuiPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "open_owner_gui"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenOwnerGuiPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.entityUuid());
                buf.writeUtf(pkt.entityClassName());
                writePetData(buf, pkt.data());
            },
            buf -> {
                UUID uuid = buf.readUUID();
                String className = buf.readUtf();
                PetOwnershipData data = readPetData(buf);
                return new S2COpenOwnerGuiPacket(uuid, className, data);
            }
    );

    // Convenience constructor accepting a Class
    public S2COpenOwnerGuiPacket(UUID entityUuid, PetOwnershipData data, Class<?> entityClass) {
        this(entityUuid, entityClass.getName(), data);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(S2COpenOwnerGuiPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // If no screen opener is set, the packet only logs a warning.
            IScreenOpener screenOpener = ClientProxy.getScreenOpener();
            if (screenOpener != null) {
                screenOpener.openOwnerScreen(packet.entityUuid(), packet.data(), packet.entityClassName());
            } else {
                NeoForgeLogger.LOGGER.warn("ScreenOpener not set when trying to open owner GUI");
            }
        });
    }

    /**
     * The layout is: a flag plus the owner UUID, a VarInt count plus the co-owner UUIDs, a VarInt
     * follow-mode ordinal, then a flag plus the follow-target UUID. For example, an owner with two
     * co-owners and no target encodes as true, UUID, 2, UUID, UUID, ordinal, false.
     */
    static void writePetData(RegistryFriendlyByteBuf buf, PetOwnershipData d) {
        buf.writeBoolean(d.getOwnerUuid() != null);
        if (d.getOwnerUuid() != null) buf.writeUUID(d.getOwnerUuid());

        List<UUID> coOwners = d.getCoOwnerUuids();
        buf.writeVarInt(coOwners.size());
        for (UUID uuid : coOwners) buf.writeUUID(uuid);

        // The ordinal depends on FollowMode's declaration order, so client and server need
        // identical enum ordering. A null follow mode would throw here.
        buf.writeVarInt(d.getFollowMode().ordinal());

        buf.writeBoolean(d.getFollowTargetUuid() != null);
        if (d.getFollowTargetUuid() != null) buf.writeUUID(d.getFollowTargetUuid());
    }

    static PetOwnershipData readPetData(RegistryFriendlyByteBuf buf) {
        // Fields whose presence flag is false are never set, so they keep whatever a new
        // PetOwnershipData starts with.
        PetOwnershipData d = new PetOwnershipData();
        if (buf.readBoolean()) d.setOwnerUuid(buf.readUUID());

        int coOwnerCount = buf.readVarInt();
        // The loop count comes straight from the wire, and each UUID goes through addCoOwner
        // rather than being assigned directly.
        for (int i = 0; i < coOwnerCount; i++) d.addCoOwner(buf.readUUID());

        d.setFollowMode(FollowMode.fromOrdinal(buf.readVarInt()));

        if (buf.readBoolean()) d.setFollowTargetUuid(buf.readUUID());
        return d;
    }
}
