/*
 * Shows one button for each co-owner, up to the first five. Each button sends a request that sets
 * the pet to follow that co-owner in COOWNER mode, then closes every screen. The candidate list is
 * copied from the ownership data when the screen is constructed, so the buttons reflect that
 * snapshot. Cancel and Escape go through onClose, which returns to the screen that opened this
 * one.
 */
package alnoria.sharedpets.neoforge.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.network.PacketSenderHolder;

/**
 * Screen for selecting which co-owner the pet should follow.
 * Displays up to five co-owners.
 */
public class CoOwnerSelectionScreen extends Screen {
    
    private final UUID entityUuid;
    private final PetOwnershipData ownershipData;
    private final Screen parentScreen;
    /**
     * A snapshot taken in the constructor; init rebuilds the buttons from it on every resize.
     */
    private final List<UUID> selectableCoOwners;
    
    private static final int WINDOW_WIDTH = 200;
    private static final int WINDOW_HEIGHT = 180;
    protected int leftPos;
    protected int topPos;
    
    public CoOwnerSelectionScreen(UUID entityUuid, PetOwnershipData ownershipData, Screen parentScreen) {
        super(Component.literal("Select Co-Owner"));
        this.entityUuid = entityUuid;
        this.ownershipData = ownershipData;
        this.parentScreen = parentScreen;
        this.selectableCoOwners = new ArrayList<>(ownershipData.getCoOwnerUuids());
    }
    
    @Override
    protected void init() {
        super.init();
        
        leftPos = (this.width - WINDOW_WIDTH) / 2;
        topPos = (this.height - WINDOW_HEIGHT) / 2;
        
        this.clearWidgets();
        
        int y = topPos + 30;
        
        // 各共同所有者のボタン
        int maxCoOwners = Math.min(selectableCoOwners.size(), 5);
        // At most five buttons are made: a sixth row would start at topPos + 140 and end at topPos
        // + 160, overlapping the Cancel button at topPos + 155.
        for (int i = 0; i < maxCoOwners; i++) {
            UUID coOwnerUuid = selectableCoOwners.get(i);
            String playerName = getPlayerName(coOwnerUuid);
            
            addRenderableWidget(Button.builder(
                Component.literal(playerName),
                button -> {
                    // coOwnerUuid is a fresh variable on each iteration, so each lambda sends its
                    // own player.
                    PacketSenderHolder.get().sendSetFollowModeRequest(entityUuid, FollowMode.COOWNER, coOwnerUuid);
                    // setScreen(null) closes all screens rather than returning to the parent
                    // screen.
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
        
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
    
    /**
     * プレイヤーUUIDから表示名を取得
     */
    private String getPlayerName(UUID playerUuid) {
        // A null UUID shows as "Unknown"; an unlisted player falls back to the first eight
        // characters of the UUID.
        if (playerUuid == null) {
            return "Unknown";
        }
        
        // クライアントのプレイヤーリストから名前を検索
        if (minecraft != null && minecraft.getConnection() != null) {
            PlayerInfo playerInfo = minecraft.getConnection().getPlayerInfo(playerUuid);
            if (playerInfo != null) {
                return playerInfo.getProfile().name();
            }
        }
        
        // 見つからない場合はUUIDの一部を表示
        return playerUuid.toString().substring(0, 8);
    }
    
    @Override
    public void onClose() {
        // Cancel and Escape both return to the parent screen, which keeps its own widgets and
        // state.
        this.minecraft.setScreen(parentScreen);
    }
    
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
