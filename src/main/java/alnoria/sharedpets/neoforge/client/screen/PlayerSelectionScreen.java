/*
 * Lists the online players known to the client connection, leaving out the pet's owner, its
 * co-owners and the local player. Each of the first eight gets a button that sends an add-co-owner
 * request and closes every screen. The list is rebuilt on every init, so a resize picks up players
 * who joined or left. When no player qualifies, the render pass draws a notice instead of buttons.
 * Cancel and Escape return to the screen that opened this one.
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
 * Screen for selecting a player to add as co-owner.
 */
public class PlayerSelectionScreen extends Screen {
    
    private final UUID entityUuid;
    private final PetOwnershipData ownershipData;
    private final Screen parentScreen;
    /**
     * Filled only by init; extractRenderState reads it to decide whether to show the empty-list
     * message.
     */
    private final List<PlayerInfo> availablePlayers;
    
    private static final int WINDOW_WIDTH = 200;
    private static final int WINDOW_HEIGHT = 200;
    protected int leftPos;
    protected int topPos;
    
    public PlayerSelectionScreen(UUID entityUuid, PetOwnershipData ownershipData, Screen parentScreen) {
        super(Component.translatable("gui.sharedpets.title.player_selection"));
        this.entityUuid = entityUuid;
        this.ownershipData = ownershipData;
        this.parentScreen = parentScreen;
        this.availablePlayers = new ArrayList<>();
    }
    
    @Override
    protected void init() {
        super.init();
        
        leftPos = (this.width - WINDOW_WIDTH) / 2;
        topPos = (this.height - WINDOW_HEIGHT) / 2;
        
        this.clearWidgets();
        // Emptied before refilling so repeated init calls do not list a player twice.
        availablePlayers.clear();
        
        // クライアントのプレイヤーリストを取得
        if (minecraft != null && minecraft.getConnection() != null) {
            Collection<PlayerInfo> players = minecraft.getConnection().getOnlinePlayers();
            for (PlayerInfo playerInfo : players) {
                GameProfile profile = playerInfo.getProfile();
                UUID playerUuid = profile.id();
                
                // 現在の所有者と共同所有者を除外
                if (!ownershipData.isOwner(playerUuid) && 
                    !ownershipData.isCoOwner(playerUuid) &&
                    (minecraft.player == null || !playerUuid.equals(minecraft.player.getUUID()))) {
                    availablePlayers.add(playerInfo);
                }
            }
        }
        
        // プレイヤーボタンを動的に生成
        int y = topPos + 30;
        // Shows at most eight players; anyone past the eighth qualifying entry gets no button.
        int maxPlayers = Math.min(availablePlayers.size(), 8);
        for (int i = 0; i < maxPlayers; i++) {
            PlayerInfo playerInfo = availablePlayers.get(i);
            // The UUID is read per iteration, so each button's lambda adds its own player.
            UUID playerUuid = playerInfo.getProfile().id();
            String playerName = playerInfo.getProfile().name();
            
            addRenderableWidget(Button.builder(
                Component.literal(playerName),
                button -> {
                    PacketSenderHolder.get().sendAddCoOwnerRequest(entityUuid, playerUuid);
                    // setScreen(null) closes every screen rather than returning to the parent
                    // after the request.
                    this.minecraft.setScreen(null);
                })
                .bounds(leftPos + 10, y, WINDOW_WIDTH - 20, 20)
                .build());
            y += 22;
        }
        
        // キャンセルボタン
        this.addRenderableWidget(Button.builder(
            Component.translatable("gui.cancel"),
            button -> this.onClose())
            .bounds(leftPos + WINDOW_WIDTH / 2 - 35, topPos + WINDOW_HEIGHT - 25, 70, 20)
            .build());
    }
    
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0x80000000);
        graphics.fill(leftPos, topPos, leftPos + WINDOW_WIDTH, topPos + WINDOW_HEIGHT, 0xC0101010);
        graphics.fill(leftPos + 1, topPos + 1, leftPos + WINDOW_WIDTH - 1, topPos + WINDOW_HEIGHT - 1, 0xC0282828);
        
        int titleX = this.width / 2 - this.font.width(this.title) / 2;
        graphics.text(this.font, this.title, titleX, topPos + 10, 0xFFFFFFFF, true);
        
        if (availablePlayers.isEmpty()) {
            String message = "No players available";
            int msgX = this.width / 2 - this.font.width(message) / 2;
            // The notice is centered horizontally at a fixed 80 pixels below the panel top.
            graphics.text(this.font, message, msgX, topPos + 80, 0xFFFFFFFF, true);
        }
        
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public void onClose() {
        // Cancel and Escape return to the parent screen instead of closing all screens.
        this.minecraft.setScreen(parentScreen);
    }
    
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
