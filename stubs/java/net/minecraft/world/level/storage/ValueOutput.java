// Plain stand-in for Minecraft's ValueOutput, written from the mod's calls; backed by a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;

public class ValueOutput {

    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new ValueOutput(child);
    }

    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    public void putIntArray(String key, int[] value) {
        tag.put(key, new IntArrayTag(value));
    }
}
