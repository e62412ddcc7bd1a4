// Plain stand-in for Minecraft's LookControl, written from the mod's calls: no head turns here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
    }
}
