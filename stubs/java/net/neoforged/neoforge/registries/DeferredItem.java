// Plain stand-in for NeoForge's DeferredItem, written from the mod's calls.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Names an item that exists once the host has registered items. */
public class DeferredItem<T extends Item> {

    private final Identifier id;
    private T value;

    DeferredItem(Identifier id) {
        this.id = id;
    }

    public Identifier getId() {
        return id;
    }

    public T value() {
        if (value == null) {
            throw new IllegalStateException("Item " + id + " is not registered yet");
        }
        return value;
    }

    void bind(T value) {
        this.value = value;
    }
}
