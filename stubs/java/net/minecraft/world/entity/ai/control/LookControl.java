// Plain stand-in for Minecraft's LookControl, written from the mod's calls; it records what is looked at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {

    private Entity lookAt;

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        this.lookAt = entity;
    }

    public Entity getLookAt() {
        return lookAt;
    }
}
