// Plain stand-in for Minecraft's Tag, written from the mod's calls.
package net.minecraft.nbt;

public interface Tag {
}
