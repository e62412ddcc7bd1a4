package alnoria.sharedpets.neoforge.ai;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;

/**
 * Targets what the owner or any co-owner online in the pet's level last attacked. With no cached
 * ownership data it uses only the pet's own owner.
 */
public class AttackSharedOwnerTargetGoal extends TargetGoal {
    private final TamableAnimal tamable;
    private LivingEntity ownerLastHurt;
    /**
     * Timestamp of the pet's own owner's last attack acted on when no ownership data is cached; it
     * is set in canUse.
     */
    private int timestamp;
    /**
     * Timestamp of each member's last attack acted on, by UUID; it is set in checkIfAttacked.
     */
    private final Map<UUID, Integer> timestamps = new HashMap<>();

    public AttackSharedOwnerTargetGoal(TamableAnimal tamable) {
        // false: targets need not be visible to the pet.
        super(tamable, false);
        this.tamable = tamable;
        // Claims only TARGET, so movement goals can still run.
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (!this.tamable.isTame() || this.tamable.isOrderedToSit()) {
            return false;
        }

        PetOwnershipData data = PetOwnershipManager.getInstance().getCached(tamable.getUUID());

        // No cached ownership data: use the pet's owner only.
        if (data == null) {
            LivingEntity owner = this.tamable.getOwner();
            if (owner == null) return false;

            this.ownerLastHurt = owner.getLastHurtMob();
            int timestamp = owner.getLastHurtMobTimestamp();
            if (timestamp != this.timestamp
                && this.canAttack(this.ownerLastHurt, TargetingConditions.DEFAULT)
                && !this.tamable.isAlliedTo(this.ownerLastHurt)) {
                this.timestamp = timestamp;
                return true;
            }
            return false;
        }

        return checkOwnerOrCoOwnerAttacked(data);
    }

    private boolean checkOwnerOrCoOwnerAttacked(PetOwnershipData data) {
        // The owner is checked before co-owners, so the owner's target wins when several have
        // attacked.
        LivingEntity owner = getEntityByUUID(data.getOwnerUuid());
        if (owner != null && checkIfAttacked(owner)) {
            return true;
        }

        for (UUID coOwnerUuid : data.getCoOwnerUuids()) {
            LivingEntity coOwner = getEntityByUUID(coOwnerUuid);
            if (coOwner != null && checkIfAttacked(coOwner)) {
                return true;
            }
        }

        return false;
    }

    private boolean checkIfAttacked(LivingEntity entity) {
        // May be null; canAttack rejects a null target.
        LivingEntity target = entity.getLastHurtMob();
        int attackTimestamp = entity.getLastHurtMobTimestamp();

        // Members of this pet's ownership are excluded, so one co-owner hitting another never
        // turns the pet on either.
        if (attackTimestamp != this.timestamps.getOrDefault(entity.getUUID(), 0)
            && this.canAttack(target, TargetingConditions.DEFAULT)
            && !this.tamable.isAlliedTo(target)
            && !isOwnerOrCoOwner(target)) {

            // Kept for start(), which sets it as the mob's target.
            this.ownerLastHurt = target;
            this.timestamps.put(entity.getUUID(), attackTimestamp);
            return true;
        }
        return false;
    }

    private boolean isOwnerOrCoOwner(LivingEntity entity) {
        if (entity == null) return false;

        PetOwnershipData data = PetOwnershipManager.getInstance().getCached(tamable.getUUID());
        if (data == null) return false;

        UUID entityUuid = entity.getUUID();
        return data.isOwner(entityUuid) || data.isCoOwner(entityUuid);
    }

    @Override
    public void start() {
        this.mob.setTarget(this.ownerLastHurt);
        super.start();
    }

    private LivingEntity getEntityByUUID(UUID uuid) {
        if (uuid == null) return null;
        // Only players online in the pet's own level are found; on a client level every member
        // reads as absent.
        if (this.tamable.level() instanceof ServerLevel serverLevel) {
            LivingEntity player = serverLevel.getServer().getPlayerList().getPlayer(uuid);
            return player != null && player.level() == serverLevel ? player : null;
        }
        return null;
    }
}
