// Plain stand-in for Minecraft's Entity, written from the mod's calls and the host's needs.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Entity {

    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private Component customName;
    private Entity vehicle;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    /** Ticks this entity has lived; the level's tick advances it. */
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    /**
     * Only records the vehicle; the game's startRiding also checks that the ride may start, adds
     * this entity to the vehicle's passengers and returns whether it did.
     */
    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public boolean isAlliedTo(Entity other) {
        // Always false here; the game's entity compares scoreboard teams, which also gives false
        // for entities on no team.
        return false;
    }

    public void tick() {
        tickCount++;
    }

    /** Writes the UUID, then the entity's own fields, as the game saves an entity. */
    public void saveWithoutId(CompoundTag tag) {
        // Only the UUID and the subclass's fields are saved; the game also saves position, motion,
        // rotation and more, so position is not restored by load here.
        tag.put("UUID", new IntArrayTag(toInts(uuid)));
        addAdditionalSaveData(new ValueOutput(tag));
    }

    /** Reads back what saveWithoutId wrote. */
    public void load(CompoundTag tag) {
        tag.getIntArray("UUID").ifPresent(ints -> uuid = fromInts(ints));
        readAdditionalSaveData(new ValueInput(tag));
    }

    /** A UUID saved as four ints, most significant first, as the game saves them. */
    protected static int[] toInts(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    protected static UUID fromInts(int[] ints) {
        return new UUID(((long) ints[0] << 32) | (ints[1] & 0xFFFFFFFFL), ((long) ints[2] << 32) | (ints[3] & 0xFFFFFFFFL));
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }
}
