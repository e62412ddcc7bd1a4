// Plain stand-in for Minecraft's ItemStack, written from the mod's calls.
package net.minecraft.world.item;

public class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean is(Item item) {
        return this.item != null && this.item == item;
    }

    public boolean isEmpty() {
        return item == null;
    }
}
