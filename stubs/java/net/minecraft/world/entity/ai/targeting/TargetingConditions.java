// Plain stand-in for Minecraft's TargetingConditions, written from the mod's calls.
package net.minecraft.world.entity.ai.targeting;

public class TargetingConditions {

    public static final TargetingConditions DEFAULT = new TargetingConditions();
}
