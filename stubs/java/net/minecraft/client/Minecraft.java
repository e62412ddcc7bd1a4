// Plain stand-in for Minecraft's client, written from the mod's calls and the host's needs.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The one client. It joins a server as one of its players at a time; screens open at a fixed
 * GUI-scaled size.
 */
public class Minecraft {

    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public ServerPlayer player;
    public Screen screen;
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Plays as this player from now on; the payloads waiting for it are handled. */
    public void joinAs(MinecraftServer server, ServerPlayer player) {
        setScreen(null);
        this.player = player;
        this.connection = new ClientPacketListener(server, player);
        List<Runnable> waiting = new ArrayList<>(player.getPendingPayloads());
        player.getPendingPayloads().clear();
        waiting.forEach(Runnable::run);
    }
}
