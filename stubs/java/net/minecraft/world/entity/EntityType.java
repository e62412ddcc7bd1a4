// Plain stand-in for Minecraft's EntityType, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

/**
 * Holds just three types, each typed as plain Entity, where the game's own are typed to Wolf, Cat
 * and Player.
 */
public class EntityType<T extends Entity> {

    public static final EntityType<Entity> WOLF = new EntityType<>("wolf");
    public static final EntityType<Entity> CAT = new EntityType<>("cat");
    public static final EntityType<Entity> PLAYER = new EntityType<>("player");

    private final String name;

    private EntityType(String name) {
        this.name = name;
    }

    public Component getDescription() {
        return Component.translatable("entity.minecraft." + name);
    }
}
