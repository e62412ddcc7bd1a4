// Plain stand-in for Minecraft's LivingEntity, written from the mod's calls and the host's needs.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {

    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The attacker hurts this entity: each side records the other with its own tick count. */
    public void hurtBy(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.tickCount;
        attacker.lastHurtMob = this;
        attacker.lastHurtMobTimestamp = attacker.tickCount;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }
}
