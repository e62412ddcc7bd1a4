// Plain stand-in for Minecraft's OwnableEntity, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface OwnableEntity {

    UUID getOwnerUUID();

    Level level();

    /** The owner when it is a player in this level, else null. */
    default LivingEntity getOwner() {
        UUID owner = getOwnerUUID();
        return owner != null && level().getEntity(owner) instanceof Player player ? player : null;
    }
}
