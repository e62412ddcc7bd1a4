// Plain stand-in for Minecraft's CommandSourceStack, written from the mod's calls.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A command run by a player. */
public record CommandSourceStack(ServerPlayer player) {

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return player.level();
    }

    public MinecraftServer getServer() {
        return player.level().getServer();
    }
}
