/*
 * Sends one pet's full ownership data to the client, where the handler stores it in the
 * client-side PetOwnershipManager cache under the entity UUID. The codec writes the data inline,
 * in the same field order and types that S2COpenOwnerGuiPacket.writePetData and readPetData use.
 */
package alnoria.sharedpets.neoforge.network.packet.s2c;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;

/**
 * Server-to-client packet: send full pet ownership data to the client.
 */
public record S2CSyncPetDataPacket(UUID entityUuid, PetOwnershipData data) implements CustomPacketPayload {

    public static final Type<S2CSyncPetDataPacket> TYPE = new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "sync_pet_data"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CSyncPetDataPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.entityUuid());
                // Write pet data inline
                PetOwnershipData d = pkt.data();
                // This is the same layout as the shared pet-data helpers: owner flag and UUID,
                // co-owner count and UUIDs, follow-mode ordinal, follow-target flag and UUID. A
                // change here must be mirrored there, and the other way round.
                buf.writeBoolean(d.getOwnerUuid() != null);
                if (d.getOwnerUuid() != null) buf.writeUUID(d.getOwnerUuid());
                List<UUID> coOwners = d.getCoOwnerUuids();
                buf.writeVarInt(coOwners.size());
                for (UUID uuid : coOwners) buf.writeUUID(uuid);
                buf.writeVarInt(d.getFollowMode().ordinal());
                buf.writeBoolean(d.getFollowTargetUuid() != null);
                if (d.getFollowTargetUuid() != null) buf.writeUUID(d.getFollowTargetUuid());
            },
            buf -> {
                UUID uuid = buf.readUUID();
                // Read pet data inline
                PetOwnershipData data = new PetOwnershipData();
                if (buf.readBoolean()) data.setOwnerUuid(buf.readUUID());
                int coOwnerCount = buf.readVarInt();
                for (int i = 0; i < coOwnerCount; i++) data.addCoOwner(buf.readUUID());
                // The follow mode travels as a VarInt ordinal and is mapped back through
                // FollowMode.fromOrdinal, so both sides need the same enum order.
                data.setFollowMode(FollowMode.fromOrdinal(buf.readVarInt()));
                if (buf.readBoolean()) data.setFollowTargetUuid(buf.readUUID());
                return new S2CSyncPetDataPacket(uuid, data);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(S2CSyncPetDataPacket packet, IPayloadContext context) {
        // Caching runs on the client thread through enqueueWork, so it does not race with client
        // code reading the manager.
        context.enqueueWork(() -> {
            // Cache the pet data in the client-side manager
            PetOwnershipManager.getInstance()
                    .cache(packet.entityUuid(), packet.data());
            NeoForgeLogger.LOGGER.debug("Synced pet data for entity {} on client", packet.entityUuid());
        });
    }
}
