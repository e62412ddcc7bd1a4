// Plain stand-in for Minecraft's CreativeModeTabs, written from the mod's calls; tabs are named by keys.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.Identifier;

public class CreativeModeTabs {

    public static final Identifier BUILDING_BLOCKS = Identifier.fromNamespaceAndPath("minecraft", "building_blocks");
    public static final Identifier TOOLS_AND_UTILITIES = Identifier.fromNamespaceAndPath("minecraft", "tools_and_utilities");
    public static final Identifier COMBAT = Identifier.fromNamespaceAndPath("minecraft", "combat");

    /** Every tab, in the order the game builds them. */
    public static final List<Identifier> ALL = List.of(BUILDING_BLOCKS, TOOLS_AND_UTILITIES, COMBAT);
}
