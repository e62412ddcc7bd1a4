/*
 * Provides the shared frame for the pet management screens: a centered 200 by 240 panel with a
 * title, a Done button, and helpers that draw the owner, a scrollable co-owner list and, for
 * wolves, the follow mode. init computes the panel origin and clears the widgets before it calls
 * addCustomButtons. extractRenderState paints the backdrop and title, calls renderContent, and
 * then lets Screen draw the widgets on top. Subclasses place their buttons with
 * getCoOwnersListHeight and coOwnerScrollOffset so they line up with the drawn rows, and the mouse
 * wheel moves that offset one row and rebuilds the widgets.
 */
package alnoria.sharedpets.neoforge.client.screen;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.wolf.Wolf;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;

public abstract class BasePetManagementScreen extends Screen {
    
    protected final UUID entityUuid;
    protected final PetOwnershipData ownershipData;
    protected final boolean isOwner;
    /**
     * True only when the class is exactly Wolf; a subclass of Wolf compares unequal and gets no
     * follow-mode section or buttons.
     */
    protected final boolean isWolf;
    
    protected static final int WINDOW_WIDTH = 200;
    protected static final int WINDOW_HEIGHT = 240;
    /**
     * Top-left corner of the panel, recomputed on every init so it follows window resizes; every
     * helper draws relative to it.
     */
    protected int leftPos;
    protected int topPos;
    
    // Co-owner scroll management
    protected int coOwnerScrollOffset = 0;
    /**
     * Rows shown at once; renderCoOwnersList, getCoOwnersListHeight and mouseScrolled all clamp
     * with this value.
     */
    protected static final int MAX_VISIBLE_CO_OWNERS = 3;
    
    protected BasePetManagementScreen(Component title, UUID entityUuid, PetOwnershipData ownershipData, boolean isOwner, Class<?> entityClass) {
        super(title);
        this.entityUuid = entityUuid;
        this.ownershipData = ownershipData;
        this.isOwner = isOwner;
        this.isWolf = entityClass.equals(Wolf.class);
    }
    
    @Override
    protected void init() {
        super.init();
        
        // Integer division centers the panel, e.g. a 427-wide window gives (427 - 200) / 2 = 113.
        leftPos = (this.width - WINDOW_WIDTH) / 2;
        topPos = (this.height - WINDOW_HEIGHT) / 2;
        
        // Clearing first keeps a repeated init, such as a resize or rebuildWidgets, from stacking
        // duplicate buttons.
        this.clearWidgets();
        
        // 共通の閉じるボタン
        this.addRenderableWidget(Button.builder(
            Component.translatable("gui.done"),
            button -> this.onClose())
            .bounds(leftPos + WINDOW_WIDTH / 2 - 35, topPos + WINDOW_HEIGHT - 25, 70, 20)
            .build());
        
        // 派生クラスで追加ボタンを設定
        addCustomButtons();
    }
    
    protected abstract void addCustomButtons();
    
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole window with half-transparent black, then draws a dark rectangle and a
        // lighter one inset by one pixel, which leaves a one-pixel border around the panel.
        graphics.fill(0, 0, this.width, this.height, 0x80000000);
        graphics.fill(leftPos, topPos, leftPos + WINDOW_WIDTH, topPos + WINDOW_HEIGHT, 0xC0101010);
        graphics.fill(leftPos + 1, topPos + 1, leftPos + WINDOW_WIDTH - 1, topPos + WINDOW_HEIGHT - 1, 0xC0282828);
        
        int titleX = this.width / 2 - this.font.width(this.title) / 2;
        graphics.text(this.font, this.title, titleX, topPos + 10, 0xFFFFFFFF, true);
        
        // Content is drawn before super so the widgets that Screen renders appear above the text.
        renderContent(graphics, mouseX, mouseY, partialTick);
        
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
    
    /**
     * Render the main content specific to owner or co-owner
     */
    protected abstract void renderContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
    
    /**
     * Helper method to draw text
     */
    protected void drawText(GuiGraphicsExtractor graphics, String text, int x, int y, int color) {
        graphics.text(this.font, text, x, y, color, true);
    }
    
    /**
     * プレイヤーUUIDから表示名を取得
     */
    protected String getPlayerName(UUID playerUuid) {
        // A null UUID shows as "None"; a player missing from the connection's player list falls
        // back to the first eight characters of the UUID.
        if (playerUuid == null) {
            return "None";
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
    
    /**
     * Helper method to render owner information
     */
    protected void renderOwnerInfo(GuiGraphicsExtractor graphics, int y) {
        String ownerName = getPlayerName(ownershipData.getOwnerUuid());
        String ownerLabel = Component.translatable("gui.sharedpets.label.owner", ownerName).getString();
        drawText(graphics, ownerLabel, leftPos + 10, y, 0xFFFFFFFF);
    }
    
    /**
     * Helper method to render co-owners list with scrolling
     */
    protected void renderCoOwnersList(GuiGraphicsExtractor graphics, int startY) {
        String coOwnersLabel = Component.translatable("gui.sharedpets.label.coowners", ownershipData.getCoOwnerCount()).getString();
        drawText(graphics, coOwnersLabel, leftPos + 10, startY, 0xFFFFFFFF);
        
        int totalCoOwners = ownershipData.getCoOwnerCount();
        // With no co-owners only the label is drawn, which matches getCoOwnersListHeight returning
        // just 15.
        if (totalCoOwners == 0) {
            return;
        }
        
        int visibleCount = Math.min(MAX_VISIBLE_CO_OWNERS, totalCoOwners);
        // Clamps the stored offset into 0 to total - visible so that a list which shrank since the
        // last scroll still fills the window; e.g. with 5 co-owners and an offset of 4, start =
        // min(4, 2) = 2 and rows 2 to 4 are drawn.
        int startIndex = Math.max(0, Math.min(coOwnerScrollOffset, totalCoOwners - visibleCount));
        int endIndex = Math.min(startIndex + visibleCount, totalCoOwners);
        
        int y = startY + 15;
        List<UUID> coOwners = ownershipData.getCoOwnerUuids();
        
        // Render visible co-owners
        for (int i = startIndex; i < endIndex; i++) {
            UUID coOwner = coOwners.get(i);
            String coOwnerName = getPlayerName(coOwner);
            drawText(graphics, "  - " + coOwnerName, leftPos + 15, y, 0xFFFFFFFF);
            y += 12;
        }
        
        // Draw scroll indicator if needed
        if (totalCoOwners > MAX_VISIBLE_CO_OWNERS) {
            // The track spans three 12-pixel rows, 36 pixels in all, near the panel's right edge.
            int scrollBarHeight = MAX_VISIBLE_CO_OWNERS * 12;
            int scrollBarX = leftPos + WINDOW_WIDTH - 15;
            int scrollBarY = startY + 15;
            
            // Scroll bar background
            graphics.fill(scrollBarX, scrollBarY, scrollBarX + 6, scrollBarY + scrollBarHeight, 0xFF8B8B8B);
            
            // Scroll thumb
            float scrollPercent = (float) startIndex / (totalCoOwners - visibleCount);
            // The thumb is sized to the visible share with a minimum of 6; with 5 co-owners it is
            // 36 * 3 / 5 = 21, and at start 2 scrollPercent is 2 / 2 = 1, so the thumb sits at
            // track top + 15, flush with the bottom.
            int thumbHeight = Math.max(6, scrollBarHeight * visibleCount / totalCoOwners);
            int thumbY = scrollBarY + (int)(scrollPercent * (scrollBarHeight - thumbHeight));
            graphics.fill(scrollBarX, thumbY, scrollBarX + 6, thumbY + thumbHeight, 0xFFFFFFFF);
        }
    }
    
    /**
     * Get the height used by co-owners list
     */
    protected int getCoOwnersListHeight() {
        // 15 pixels for the label plus 12 per visible row: 0 co-owners give 15 and 3 or more give
        // 51. Subclasses add this to place everything below the list.
        int visibleCount = Math.min(MAX_VISIBLE_CO_OWNERS, ownershipData.getCoOwnerCount());
        return 15 + visibleCount * 12;
    }
    
    /**
     * Helper method to render follow mode information for wolves
     */
    protected void renderFollowMode(GuiGraphicsExtractor graphics, int y) {
        // Draws nothing for non-wolves, so callers reserve the 40-pixel section only when isWolf
        // is set.
        if (!isWolf) return;
        
        String followLabel = Component.translatable("gui.sharedpets.label.followmode").getString();
        drawText(graphics, followLabel, leftPos + 10, y, 0xFFFFFFFF);
        
        FollowMode mode = ownershipData.getFollowMode();
        // The key comes from the enum constant name in lower case, e.g. COOWNER becomes
        // followmode.sharedpets.coowner.
        String modeKey = "followmode.sharedpets." + mode.name().toLowerCase();
        String modeText = Component.translatable(modeKey).getString();
        
        drawText(graphics, "  " + modeText, leftPos + 15, y + 12, 0xFFFFFFFF);
        
        // The target line is added only in COOWNER mode when a target is set, which uses the third
        // 12-pixel line of the section.
        if (mode == FollowMode.COOWNER && ownershipData.getFollowTargetUuid() != null) {
            String targetName = getPlayerName(ownershipData.getFollowTargetUuid());
            drawText(graphics, "  Target: " + targetName, leftPos + 15, y + 24, 0xFFFFFFFF);
        }
    }
    
    /**
     * Handle mouse scrolling for co-owner list
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int totalCoOwners = ownershipData.getCoOwnerCount();
        if (totalCoOwners > MAX_VISIBLE_CO_OWNERS) {
            // maxScroll keeps the last window full, e.g. 5 co-owners allow offsets 0 to 2.
            int maxScroll = totalCoOwners - MAX_VISIBLE_CO_OWNERS;
            
            // Positive scrollY (wheel up) moves one row back and negative scrollY moves one row
            // forward; both are clamped to 0 to maxScroll.
            if (scrollY > 0) {
                coOwnerScrollOffset = Math.max(0, coOwnerScrollOffset - 1);
            } else if (scrollY < 0) {
                coOwnerScrollOffset = Math.min(maxScroll, coOwnerScrollOffset + 1);
            }
            // Rebuild so per-row buttons match the scrolled rows
            this.rebuildWidgets();
            // Returning true consumes the scroll so it is not passed on to Screen's default
            // handling.
            return true;
        }
        // With three or fewer co-owners there is nothing to scroll, so Screen handles the event.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the panel is open.
        return false;
    }
}
