// Plain stand-in for Minecraft's ValueInput, written from the mod's calls; backed by a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public class ValueInput {

    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public ValueInput childOrEmpty(String key) {
        return new ValueInput(tag.getCompound(key).orElseGet(CompoundTag::new));
    }

    public Optional<int[]> getIntArray(String key) {
        return tag.getIntArray(key);
    }

    public int getIntOr(String key, int fallback) {
        return tag.getInt(key).orElse(fallback);
    }
}
