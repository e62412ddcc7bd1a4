/*
 * Popup that lists the other online players as buttons so the user can pick a new owner for the
 * pet identified by entityUuid. init reads the connection's player list, drops the local player
 * and builds up to eight name buttons plus a cancel button inside a 200×200 window centred on
 * screen. Clicking a name sends a transfer request through PacketSenderHolder and closes every
 * screen, while cancel or close returns to the screen that opened this one.
 */
package alnoria.sharedpets.neoforge.client.screen;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.network.PacketSenderHolder;

/**
 * Screen for selecting a player to transfer pet ownership to.
 * Displays online players in a custom popup screen.
 */
public class TransferOwnershipSelectionScreen extends Screen {

    private final UUID entityUuid;
    private final PetOwnershipData ownershipData;
    /**
     * Restored by onClose; choosing a player skips it and closes straight to the game instead.
     */
    private final Screen parentScreen;
    /**
     * Rebuilt in init and read by extractRenderState to decide whether to show the empty-list
     * message.
     */
    private final List<PlayerInfo> availablePlayers;

    private static final int WINDOW_WIDTH = 200;
    private static final int WINDOW_HEIGHT = 200;

    protected int leftPos;
    protected int topPos;

    public TransferOwnershipSelectionScreen(UUID entityUuid, PetOwnershipData ownershipData, Screen parentScreen) {
        super(Component.translatable("gui.sharedpets.title.transfer_ownership"));
        this.entityUuid = entityUuid;
        this.ownershipData = ownershipData;
        this.parentScreen = parentScreen;
        this.availablePlayers = new ArrayList<>();
    }

    @Override
    protected void init() {
        super.init();

        // Center the window on screen
        this.leftPos = (this.width - WINDOW_WIDTH) / 2;
        // For example, an 854-wide screen gives leftPos = (854 - 200) / 2 = 327.
        this.topPos = (this.height - WINDOW_HEIGHT) / 2;

        // init can run again, for example on resize, so old widgets and the previous list are
        // dropped first to avoid duplicate buttons.
        this.clearWidgets();
        availablePlayers.clear();

        // Populate available players (excluding self)
        if (minecraft != null && minecraft.getConnection() != null) {
            Collection<PlayerInfo> players = minecraft.getConnection().getOnlinePlayers();
            for (PlayerInfo playerInfo : players) {
                GameProfile profile = playerInfo.getProfile();
                UUID playerUuid = profile.id();

                // Skip self
                if (minecraft.player != null && playerUuid.equals(minecraft.player.getUUID())) {
                    continue;
                }

                availablePlayers.add(playerInfo);
            }
        }

        // Add player selection buttons
        int y = topPos + 30;

        // Show up to 8 players
        int maxPlayers = Math.min(availablePlayers.size(), 8);
        // Players past the eighth get no button. Buttons start 30 px below the window top and step
        // 22 px (20 px height plus a 2 px gap), so the third sits at topPos + 74.
        for (int i = 0; i < maxPlayers; i++) {
            PlayerInfo playerInfo = availablePlayers.get(i);
            // Read per iteration so each button's lambda captures its own player's UUID.
            UUID playerUuid = playerInfo.getProfile().id();
            String playerName = playerInfo.getProfile().name();

            addRenderableWidget(
                Button.builder(
                    Component.literal(playerName),
                    button -> {
                        // Send transfer ownership request via Packet
                        PacketSenderHolder.get().sendTransferOwnership(entityUuid, playerUuid);
                        // Close selection screen
                        minecraft.setScreen(null);
                    }
                )
                .bounds(leftPos + 10, y, WINDOW_WIDTH - 20, 20)
                .build()
            );

            y += 22;
        }

        // Cancel button
        addRenderableWidget(
            Button.builder(
                Component.translatable("gui.cancel"),
                button -> onClose()
            )
            .bounds(leftPos + (WINDOW_WIDTH / 2) - 35, topPos + WINDOW_HEIGHT - 25, 70, 20)
            .build()
        );
    }

    /**
     * Draws back to front: full-screen dim, window border, a 1 px inset body, title, optional
     * message, and finally super, which draws the buttons on top.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Semi-transparent background
        graphics.fill(0, 0, width, height, 0x80000000);

        // Window border and background
        graphics.fill(leftPos, topPos, leftPos + WINDOW_WIDTH, topPos + WINDOW_HEIGHT, 0xC0101010);
        graphics.fill(leftPos + 1, topPos + 1, leftPos + WINDOW_WIDTH - 1, topPos + WINDOW_HEIGHT - 1, 0xC0282828);

        // Title
        int titleX = width / 2 - font.width(this.title) / 2;
        // Centring on the screen width also centres on the window, because the window itself is
        // centred.
        graphics.text(font, this.title, titleX, topPos + 10, 0xFFFFFFFF, true);

        // If no players available, show message
        if (availablePlayers.isEmpty()) {
            String message = "No players available";
            int msgX = width / 2 - font.width(message) / 2;
            graphics.text(font, message, msgX, topPos + 80, 0xFFFFFFFF, true);
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Return to parent screen
        minecraft.setScreen(parentScreen);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
