// Plain stand-in for NeoForge's payload registry and connection, written for this host: payloads travel as bytes.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {

    /** A registered payload: its version, its direction, its codec and its handler. */
    public record Entry<T>(String version, boolean toServer, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                           IPayloadHandler<T> handler) {
    }

    private static final Map<Identifier, Entry<?>> PAYLOADS = new LinkedHashMap<>();

    static void register(CustomPacketPayload.Type<?> type, Entry<?> entry) {
        if (PAYLOADS.putIfAbsent(type.id(), entry) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is registered twice");
        }
    }

    public static Map<Identifier, Entry<?>> getPayloads() {
        return PAYLOADS;
    }

    /**
     * Encodes the payload now with its registered codec; the returned delivery decodes those bytes
     * on the receiving side and hands the copy to the handler.
     *
     * @throws IllegalStateException when the payload is not registered for that direction
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Runnable deliver(T payload, boolean toServer, Player receiver) {
        Entry<T> entry = (Entry<T>) PAYLOADS.get(payload.type().id());
        if (entry == null || entry.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered "
                + (toServer ? "to the server" : "to the client"));
        }
        ByteBuf bytes = Unpooled.buffer();
        entry.codec().encode(new RegistryFriendlyByteBuf(bytes), payload);
        IPayloadContext context = new IPayloadContext() {
            @Override
            public void enqueueWork(Runnable task) {
                task.run();
            }

            @Override
            public Player player() {
                return receiver;
            }
        };
        return () -> entry.handler().handle(entry.codec().decode(new RegistryFriendlyByteBuf(bytes)), context);
    }
}
