// Plain stand-in for NeoForge's PacketDistributor, written from the mod's calls.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class PacketDistributor {

    /** Handled on the client at once when it plays as that player, else when it joins as it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Runnable delivery = NetworkRegistry.deliver(payload, false, player);
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.player == player) {
            delivery.run();
        } else {
            player.getPendingPayloads().add(delivery);
        }
    }
}
