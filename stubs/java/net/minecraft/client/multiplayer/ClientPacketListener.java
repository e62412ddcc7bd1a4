// Plain stand-in for Minecraft's ClientPacketListener, written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The client's connection: what it sends reaches the server as its player's. */
public class ClientPacketListener {

    private final MinecraftServer server;
    private final ServerPlayer player;

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(ServerboundCustomPayloadPacket packet) {
        // Handed straight to NetworkRegistry.deliver and run at once, not sent over a connection
        // as in Minecraft.
        NetworkRegistry.deliver(packet.payload(), true, player).run();
    }

    public PlayerInfo getPlayerInfo(UUID uuid) {
        // Read from the server's player list, not from a client-side list.
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        return online != null ? new PlayerInfo(online.getGameProfile()) : null;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return server.getPlayerList().getPlayers().stream().map(online -> new PlayerInfo(online.getGameProfile())).toList();
    }
}
