package alnoria.sharedpets.common.client;

import java.util.UUID;

import alnoria.sharedpets.common.data.PetOwnershipData;

/**
 * Opens the pet management screens on the client. The entity class is passed by name.
 */
public interface IScreenOpener {

    void openOwnerScreen(UUID entityUuid, PetOwnershipData data, String entityClassName);

    void openCoOwnerScreen(UUID entityUuid, PetOwnershipData data, String entityClassName);
}
