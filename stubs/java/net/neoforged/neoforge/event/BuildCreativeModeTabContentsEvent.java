// Plain stand-in for NeoForge's BuildCreativeModeTabContentsEvent, written from the mod's calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {

    private final Identifier tabKey;
    private final List<Item> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(Identifier tabKey) {
        this.tabKey = tabKey;
    }

    public Identifier getTabKey() {
        return tabKey;
    }

    /**
     * Takes a bare Item, unlike NeoForge's, which adds stacks with a tab visibility.
     */
    public void accept(Item item) {
        entries.add(item);
    }

    public List<Item> getEntries() {
        return entries;
    }
}
