// Plain stand-in for Minecraft's ServerboundCustomPayloadPacket, written from the mod's calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) {
}
