// Plain stand-in for Minecraft's ListTag, written from the mod's calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Optional;

public class ListTag extends ArrayList<Tag> implements Tag {

    public Optional<CompoundTag> getCompound(int index) {
        return index < size() && get(index) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }
}
