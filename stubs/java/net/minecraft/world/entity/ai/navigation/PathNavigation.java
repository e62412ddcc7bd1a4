// Plain stand-in for Minecraft's PathNavigation, written from the mod's calls: no pathfinding, it records where the mob heads.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {

    private Entity target;

    public boolean moveTo(Entity entity, double speed) {
        this.target = entity;
        return true;
    }

    public boolean isDone() {
        return target == null;
    }

    public void stop() {
        target = null;
    }

    public Entity getTarget() {
        return target;
    }
}
