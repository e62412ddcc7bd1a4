// Plain stand-in for NeoForge's RegisterEvent: the host posts it on the mod bus to register items.
package net.neoforged.neoforge.registries;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {

    private final Map<Identifier, Item> items;

    public RegisterEvent(Map<Identifier, Item> items) {
        this.items = items;
    }

    public void register(Identifier id, Item item) {
        if (items.putIfAbsent(id, item) != null) {
            throw new IllegalStateException("Duplicate item " + id);
        }
    }
}
