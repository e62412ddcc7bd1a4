// Plain stand-in for NeoForge's DeferredRegister, written from the mod's calls.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister {

    public static Items createItems(String modid) {
        return new Items(modid);
    }

    /** Items to create and bind when the host posts RegisterEvent on the mod bus. */
    public static class Items {

        private final String modid;
        private final Map<DeferredItem<?>, Function<Item.Properties, ? extends Item>> entries = new LinkedHashMap<>();

        Items(String modid) {
            this.modid = modid;
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, I> factory) {
            DeferredItem<I> item = new DeferredItem<>(Identifier.fromNamespaceAndPath(modid, name));
            // Duplicate names pass here; NeoForge refuses them at once.
            entries.put(item, factory);
            return item;
        }

        public void register(IEventBus modBus) {
            modBus.addListener(RegisterEvent.class, event -> entries.forEach((holder, factory) -> bind(event, holder, factory)));
        }

        @SuppressWarnings("unchecked")
        private static <I extends Item> void bind(RegisterEvent event, DeferredItem<I> holder,
                                                  Function<Item.Properties, ? extends Item> factory) {
            // Unlike NeoForge, no item id is set on the properties.
            I item = (I) factory.apply(new Item.Properties());
            event.register(holder.getId(), item);
            holder.bind(item);
        }
    }
}
