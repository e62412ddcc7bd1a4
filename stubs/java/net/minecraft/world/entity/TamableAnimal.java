// Plain stand-in for Minecraft's TamableAnimal, written from the mod's calls and the host's needs.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class TamableAnimal extends Mob implements OwnableEntity {

    private UUID ownerUUID;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void tame(Player player) {
        this.ownerUUID = player.getUUID();
    }

    /**
     * Tame exactly when an owner is set; the game keeps the tame state as its own flag apart from
     * the owner.
     */
    public boolean isTame() {
        return ownerUUID != null;
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity != null && entity.getUUID().equals(ownerUUID);
    }

    /** A tame pet is allied to its owner. */
    @Override
    public boolean isAlliedTo(Entity other) {
        // Only the owner counts here; the game's tame animal also asks the owner whether it is
        // allied to the other entity and otherwise falls back to teams.
        return isTame() && other != null && other == getOwner();
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean sitting) {
        this.orderedToSit = sitting;
    }

    public boolean isInSittingPose() {
        return inSittingPose;
    }

    public void setInSittingPose(boolean sitting) {
        this.inSittingPose = sitting;
    }

    /** The owner's empty-handed use toggles sitting, as the game's wolf and cat do. */
    protected boolean toggleSitByOwner(Player player) {
        if (isTame() && isOwnedBy(player) && player.getMainHandItem().isEmpty()) {
            boolean sit = !isOrderedToSit();
            setOrderedToSit(sit);
            setInSittingPose(sit);
            return true;
        }
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (ownerUUID != null) {
            output.putIntArray("Owner", toInts(ownerUUID));
        }
        output.putInt("Sitting", orderedToSit ? 1 : 0);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.getIntArray("Owner").ifPresent(ints -> ownerUUID = fromInts(ints));
        setOrderedToSit(input.getIntOr("Sitting", 0) == 1);
    }
}
