/*
 * On the client only, installs a ScreenOpener built around the running Minecraft instance into
 * ClientProxy during client setup, so common code can open screens through it, and then logs that
 * setup finished.
 */
package alnoria.sharedpets.neoforge.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import alnoria.sharedpets.common.client.ClientProxy;
import alnoria.sharedpets.neoforge.NeoForgeLogger;
import alnoria.sharedpets.neoforge.client.screen.ScreenOpener;

/**
 * Dist.CLIENT keeps this listener off dedicated servers, where the Minecraft client classes used
 * below do not exist.
 */
@EventBusSubscriber(modid = "sharedpets", value = Dist.CLIENT)
public class SharedPetsNeoForgeClient {
    
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // ScreenOpenerをClientProxyに設定
        ClientProxy.setScreenOpener(new ScreenOpener(Minecraft.getInstance()));
        
        NeoForgeLogger.LOGGER.info("Shared Pets client initialized successfully!");
    }
}
