package alnoria.sharedpets.neoforge.client.screen;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.network.PacketSenderHolder;

/**
 * Screen for co-owners - limited to viewing information and follow mode changes only
 * 
 * Features:
 * - View ownership information
 * - Change wolf follow mode
 * - No ownership transfer or management capabilities
 */
public class CoOwnerPetManagementScreen extends BasePetManagementScreen {
    
    public CoOwnerPetManagementScreen(UUID entityUuid, PetOwnershipData ownershipData, Class<?> entityClass) {
        // Passes isOwner false; this screen never offers ownership or co-owner management actions.
        super(Component.translatable("gui.sharedpets.title.coowner"), entityUuid, ownershipData, false, entityClass);
    }
    
    @Override
    protected void addCustomButtons() {
        // Only add follow mode buttons for wolves
        if (!isWolf) return;
        
        // Calculate Y position based on content height
        int textHeight = 20; // Start with base offset
        textHeight += getCoOwnersListHeight(); // Height varies with number of co-owners
        // Always true here, because non-wolves returned above, so the 40 px follow section is
        // always counted.
        if (isWolf) {
            textHeight += 40; // Follow mode section
        }
        // E.g. with 2 co-owners: textHeight = 20 + 39 + 40 = 99, so buttonY = topPos + 159.
        int buttonY = topPos + 30 + textHeight + 30; // Add extra space before follow mode buttons
        
        // Follow mode buttons - in one row
        addRenderableWidget(Button.builder(
            Component.translatable("gui.sharedpets.button.follow_owner"),
            button -> {
                PacketSenderHolder.get().sendSetFollowModeRequest(entityUuid, FollowMode.OWNER, null);
                onClose();
            })
            .bounds(leftPos + 10, buttonY, 55, 20)
            .build());
            
        addRenderableWidget(Button.builder(
            Component.translatable("gui.sharedpets.button.follow_coowner"),
            button -> {
                // With more than one co-owner the player picks a target. Otherwise the local
                // player's own UUID is sent as the target without a picker.
                if (ownershipData.getCoOwnerCount() > 1) {
                    this.minecraft.setScreen(new CoOwnerSelectionScreen(entityUuid, ownershipData, this));
                } else {
                    PacketSenderHolder.get().sendSetFollowModeRequest(entityUuid, FollowMode.COOWNER, this.minecraft.player.getUUID());
                    onClose();
                }
            })
            .bounds(leftPos + 70, buttonY, 55, 20)
            .build());
            
        addRenderableWidget(Button.builder(
            Component.translatable("gui.sharedpets.button.follow_auto"),
            button -> {
                PacketSenderHolder.get().sendSetFollowModeRequest(entityUuid, FollowMode.AUTO, null);
                onClose();
            })
            .bounds(leftPos + WINDOW_WIDTH - 70, buttonY, 60, 20)
            .build());
    }
    
    @Override
    protected void renderContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int y = topPos + 30;
        renderOwnerInfo(graphics, y);
        y += 20;
        renderCoOwnersList(graphics, y);
        y += getCoOwnersListHeight();
        if (isWolf) {
            renderFollowMode(graphics, y);
            y += 40;
        }
        
        // Permission information - with line break if needed
        y += 10;
        String infoText = Component.translatable("gui.sharedpets.info.coowner_permissions").getString();
        int maxWidth = WINDOW_WIDTH - 20;
        
        // If the translated text is wider than 180 px, two fixed English lines replace it, so this
        // case is not localised.
        if (this.font.width(infoText) > maxWidth) {
            // Split into two lines
            String line1 = "Co-owner: can only";
            String line2 = "change follow mode";
            
            drawText(graphics, line1, leftPos + WINDOW_WIDTH / 2 - this.font.width(line1) / 2, y, 0xFFFFFFFF);
            drawText(graphics, line2, leftPos + WINDOW_WIDTH / 2 - this.font.width(line2) / 2, y + 10, 0xFFFFFFFF);
        } else {
            drawText(graphics, infoText, leftPos + WINDOW_WIDTH / 2 - this.font.width(infoText) / 2, y, 0xFFFFFFFF);
        }
    }
}
