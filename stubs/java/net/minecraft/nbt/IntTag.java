// Plain stand-in for Minecraft's IntTag, written for CompoundTag.putInt.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
}
