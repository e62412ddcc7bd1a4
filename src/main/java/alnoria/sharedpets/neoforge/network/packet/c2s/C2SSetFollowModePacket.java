/*
 * Handles a request to change how a pet follows, carrying the pet UUID, a FollowMode and an
 * optional target player UUID. On the server thread it resolves the pet and checks
 * canChangeFollowMode for the sender. It then picks one of two manager calls: setFollowTarget when
 * the mode is COOWNER and a target is given, otherwise changeFollowMode with the mode alone. A
 * true result saves the ownership data to the entity and confirms the new mode in chat. A false
 * result and a failed permission check both give not_owner_or_coowner.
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

import org.jetbrains.annotations.Nullable;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;
import alnoria.sharedpets.neoforge.handler.PetDataHelper;

/**
 * followTargetUuid may be null; the codec encodes it behind a presence flag.
 */
public record C2SSetFollowModePacket(UUID entityUuid, FollowMode mode, @Nullable UUID followTargetUuid) implements CustomPacketPayload {

    public static final Type<C2SSetFollowModePacket> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("sharedpets", "set_follow_mode"));

    /**
     * The layout is pet UUID (16 bytes), mode ordinal as a VarInt (1 byte for ordinals below 128),
     * a boolean flag (1 byte) and, if the flag is true, the target UUID. That comes to 18 bytes
     * without a target and 34 with one.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SSetFollowModePacket> CODEC =
        StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUUID(pkt.entityUuid());
                // The mode is sent by ordinal and decoded with FollowMode.fromOrdinal, so client
                // and server must share the same constant order.
                buf.writeVarInt(pkt.mode().ordinal());
                // Write follow target UUID if present
                buf.writeBoolean(pkt.followTargetUuid() != null);
                if (pkt.followTargetUuid() != null) {
                    buf.writeUUID(pkt.followTargetUuid());
                }
            },
            buf -> new C2SSetFollowModePacket(
                buf.readUUID(),
                FollowMode.fromOrdinal(buf.readVarInt()),
                buf.readBoolean() ? buf.readUUID() : null
            )
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SSetFollowModePacket packet, IPayloadContext context) {
        // enqueueWork runs the lookup and the mode change on the main server thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();

            // Find entity
            Entity entity = player.level().getEntity(packet.entityUuid());
            // An unknown entity is only logged; the sender gets no chat message.
            if (entity == null) {
                NeoForgeLogger.LOGGER.warn("Player {} tried to set follow mode for non-existent entity {}",
                    player.getName().getString(), packet.entityUuid());
                return;
            }

            // Check permissions
            PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(entity);
            PetOwnershipManager manager = PetOwnershipManager.getInstance();

            // The permission check comes before both branches, so neither manager call is reached
            // by a sender that fails canChangeFollowMode.
            if (!manager.canChangeFollowMode(data, player.getUUID())) {
                player.sendSystemMessage(Component.translatable("message.sharedpets.not_owner_or_coowner"));
                return;
            }

            // If changing to COOWNER mode with a follow target, use setFollowTarget
            if (packet.mode() == FollowMode.COOWNER && packet.followTargetUuid() != null) {
                // This branch is reached only with a non-null target; a COOWNER request without a
                // target goes to changeFollowMode below. The confirmation uses the fixed coowner
                // key.
                if (manager.setFollowTarget(data, player.getUUID(), packet.followTargetUuid())) {
                    PetDataHelper.saveOwnershipData(entity, data);

                    player.sendSystemMessage(Component.translatable("message.sharedpets.followmode_changed",
                        Component.translatable("followmode.sharedpets.coowner")));
                    NeoForgeLogger.LOGGER.info("Player {} set follow mode to COOWNER (target: {}) for entity {}",
                        player.getName().getString(), packet.followTargetUuid(), packet.entityUuid());
                } else {
                    player.sendSystemMessage(Component.translatable("message.sharedpets.not_owner_or_coowner"));
                }
            } else {
                // Otherwise use standard changeFollowMode
                if (manager.changeFollowMode(data, player.getUUID(), packet.mode())) {
                    PetDataHelper.saveOwnershipData(entity, data);

                    // The key comes from the enum name, e.g. COOWNER gives
                    // followmode.sharedpets.coowner, the same key the other branch hard-codes.
                    // Renaming a constant needs a matching translation key.
                    String modeKey = "followmode.sharedpets." + packet.mode().name().toLowerCase();
                    player.sendSystemMessage(Component.translatable("message.sharedpets.followmode_changed", Component.translatable(modeKey)));
                    NeoForgeLogger.LOGGER.info("Player {} set follow mode to {} for entity {}",
                        player.getName().getString(), packet.mode(), packet.entityUuid());
                } else {
                    // A false result from changeFollowMode shows the same message as a failed
                    // permission check.
                    player.sendSystemMessage(Component.translatable("message.sharedpets.not_owner_or_coowner"));
                }
            }
        });
    }
}
