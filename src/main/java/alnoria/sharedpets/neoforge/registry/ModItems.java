/*
 * Creates the mod's item register with a single shared collar entry. The mod's startup must call
 * register with the mod event bus before the collar can be resolved. The static tab listener then
 * adds the collar to the tools and utilities tab.
 */
package alnoria.sharedpets.neoforge.registry;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import alnoria.sharedpets.neoforge.item.SharedCollarItem;

@EventBusSubscriber(modid = "sharedpets")
public class ModItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("sharedpets");

    public static final DeferredItem<SharedCollarItem> SHARED_COLLAR =
            ITEMS.registerItem(
                    "shared_collar",
                    props -> new SharedCollarItem(props.stacksTo(1))
            );

    /**
     * アイテムをMODイベントバスに登録し、共有首輪の参照を設定する。
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        // A method reference is handed over instead of the item, so the item is looked up only
        // when the reference is called, after registration.
        ModItemsRef.setSharedCollar(SHARED_COLLAR::value);
    }

    @SubscribeEvent
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(SHARED_COLLAR.value());
        }
    }
}
