// Plain stand-in for Minecraft's IntArrayTag, written from the mod's calls.
package net.minecraft.nbt;

public class IntArrayTag implements Tag {

    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }
}
