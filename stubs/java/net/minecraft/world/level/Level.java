// Plain stand-in for Minecraft's Level, written from the mod's calls and the host's needs.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

public abstract class Level {

    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public abstract boolean isClientSide();

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public void addFreshEntity(Entity entity) {
        entities.put(entity.getUUID(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    /** Ticks every entity once. */
    public void tick() {
        getAllEntities().forEach(Entity::tick);
    }
}
