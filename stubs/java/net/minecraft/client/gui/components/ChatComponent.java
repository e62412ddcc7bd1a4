// Plain stand-in for Minecraft's ChatComponent, written from the mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The client's chat: the lines of the player it plays as, with their styles and click events. */
public class ChatComponent {

    private final Minecraft minecraft;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addClientSystemMessage(Component message) {
        minecraft.player.getChat().add(message);
    }
}
