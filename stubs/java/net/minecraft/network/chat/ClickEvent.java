// Plain stand-in for Minecraft's ClickEvent, written from the mod's calls.
package net.minecraft.network.chat;

public interface ClickEvent {

    /** Clicking runs the command as the client's player. */
    record RunCommand(String command) implements ClickEvent {
    }
}
