/*
 * Builds the owner's panel on the shared frame. It adds a small X button beside each visible
 * co-owner row, an add button while the data allows more co-owners, three follow-mode buttons for
 * wolves, and a transfer button. Button positions come from the same heights that renderContent
 * uses, so the buttons sit under the rendered text. Each action either sends a request through
 * PacketSenderHolder and closes the screen, or opens a selection screen with this screen as the
 * parent to return to.
 */
package alnoria.sharedpets.neoforge.client.screen;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.network.PacketSenderHolder;

/**
 * Screen for pet owners - full management capabilities
 * 
 * Features:
 * - Full ownership control (transfer, add and remove co-owners)
 * - Wolf follow mode management
 */
public class OwnerPetManagementScreen extends BasePetManagementScreen {
    
    public OwnerPetManagementScreen(UUID entityUuid, PetOwnershipData ownershipData, Class<?> entityClass) {
        super(Component.translatable("gui.sharedpets.title.owner"), entityUuid, ownershipData, true, entityClass);
    }
    
    /**
     * Add remove buttons for the visible co-owners
     */
    private void addCoOwnerRemoveButtons() {
        int totalCoOwners = ownershipData.getCoOwnerCount();
        if (totalCoOwners == 0) return;
        
        int visibleCount = Math.min(MAX_VISIBLE_CO_OWNERS, totalCoOwners);
        // Uses the same clamp as renderCoOwnersList, so after a scroll the X buttons stay aligned
        // with the rows actually drawn.
        int startIndex = Math.max(0, Math.min(coOwnerScrollOffset, totalCoOwners - visibleCount));
        int endIndex = Math.min(startIndex + visibleCount, totalCoOwners);
        
        // 30 + 20 reaches the co-owner label, and 15 more reaches its first row, matching startY +
        // 15 in renderCoOwnersList.
        int startY = topPos + 30 + 20 + 15; // Owner info height (20) + co-owner label offset
        int y = startY;
        List<UUID> coOwners = ownershipData.getCoOwnerUuids();
        
        for (int i = startIndex; i < endIndex; i++) {
            // Captured per iteration, so each X button removes only its own row's co-owner.
            final UUID coOwner = coOwners.get(i);
            addRenderableWidget(Button.builder(
                Component.literal("X"),
                button -> {
                    PacketSenderHolder.get().sendRemoveCoOwnerRequest(entityUuid, coOwner);
                    // Closes right after sending; this screen does not change its own
                    // ownershipData.
                    onClose();
                })
                .bounds(leftPos + WINDOW_WIDTH - 20, y, 12, 12)
                .build());
            y += 12;
        }
    }
    
    @Override
    protected void addCustomButtons() {
        // Add X buttons for co-owners first
        addCoOwnerRemoveButtons();
        
        // Calculate Y position based on content height
        int textHeight = 20; // Start with base offset
        textHeight += getCoOwnersListHeight(); // Height varies with number of co-owners
        if (isWolf) {
            textHeight += 40; // Follow mode section
        }
        // e.g. a wolf with two co-owners gives textHeight = 20 + (15 + 24) + 40 = 99, so the first
        // button row starts at topPos + 139.
        int buttonY = topPos + 30 + textHeight + 10;
        
        // Add Co-Owner button - full width (only if can add more)
        if (ownershipData.canAddCoOwner()) {
            addRenderableWidget(Button.builder(
                Component.translatable("gui.sharedpets.button.add_coowner"),
                button -> this.minecraft.setScreen(new PlayerSelectionScreen(entityUuid, ownershipData, this)))
                .bounds(leftPos + 10, buttonY, WINDOW_WIDTH - 20, 20)
                .build());
            // Each full row advances 25 pixels: a 20-pixel button plus a 5-pixel gap.
            buttonY += 25;
        }
        
        // Follow mode buttons (wolf only) - all in one row
        if (isWolf) {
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
                    // With no co-owners the click is ignored and the panel stays open.
                    if (!ownershipData.getCoOwnerUuids().isEmpty()) {
                        // This screen is passed as the parent, so cancelling the selection returns
                        // here.
                        this.minecraft.setScreen(new CoOwnerSelectionScreen(entityUuid, ownershipData, this));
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
            
            buttonY += 25;
        }
        
        // Transfer Ownership button - full width
        addRenderableWidget(Button.builder(
            Component.translatable("gui.sharedpets.button.transfer_ownership"),
            button -> this.minecraft.setScreen(new TransferOwnershipSelectionScreen(entityUuid, ownershipData, this)))
            .bounds(leftPos + 10, buttonY, WINDOW_WIDTH - 20, 20)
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
            // Only wolves get the follow section, and unlike the wolf check above this adds no
            // trailing offset because nothing is drawn after it.
            renderFollowMode(graphics, y);
        }
    }
}
