/*
 * Turns a server-supplied entity class name into a Class object and opens an owner or co-owner pet
 * management screen on the client held since construction. Both methods take the same steps and
 * differ only in which screen they build. A name that cannot be loaded is logged, and no screen
 * opens, so the current one stays.
 */
package alnoria.sharedpets.neoforge.client.screen;

import java.util.UUID;

import net.minecraft.client.Minecraft;

import alnoria.sharedpets.common.client.IScreenOpener;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.NeoForgeLogger;

/**
 * Client-side implementation of IScreenOpener for NeoForge.
 * Provides platform-specific screen opening functionality.
 */
public class ScreenOpener implements IScreenOpener {

    private final Minecraft client;

    public ScreenOpener(Minecraft client) {
        this.client = client;
    }

    @Override
    public void openOwnerScreen(UUID entityUuid, PetOwnershipData data, String entityClassName) {
        try {
            // Class.forName needs the fully qualified name and also initializes the class; a name
            // this client does not know throws ClassNotFoundException, which the catch logs
            // instead of opening a screen.
            Class<?> entityClass = Class.forName(entityClassName);
            OwnerPetManagementScreen screen = new OwnerPetManagementScreen(entityUuid, data, entityClass);
            client.setScreen(screen);
            NeoForgeLogger.LOGGER.debug("Opened owner GUI for entity {}", entityUuid);
        } catch (ClassNotFoundException e) {
            NeoForgeLogger.LOGGER.error("Failed to load entity class: {}", entityClassName, e);
        }
    }

    @Override
    public void openCoOwnerScreen(UUID entityUuid, PetOwnershipData data, String entityClassName) {
        try {
            Class<?> entityClass = Class.forName(entityClassName);
            CoOwnerPetManagementScreen screen = new CoOwnerPetManagementScreen(entityUuid, data, entityClass);
            client.setScreen(screen);
            NeoForgeLogger.LOGGER.debug("Opened co-owner GUI for entity {}", entityUuid);
        } catch (ClassNotFoundException e) {
            NeoForgeLogger.LOGGER.error("Failed to load entity class: {}", entityClassName, e);
        }
    }
}
