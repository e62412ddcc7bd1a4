package alnoria.sharedpets.common.data;

import java.util.UUID;

/**
 * An ownership transfer waiting for the new owner's answer. Pet name and owner name are kept as
 * given when the transfer was requested.
 */
public class PendingTransfer {

    private final UUID transferId;
    private final UUID petUuid;
    private final UUID currentOwnerUuid;
    private final UUID targetOwnerUuid;
    private final String petName;
    private final String ownerName;

    public PendingTransfer(UUID transferId, UUID petUuid, UUID currentOwnerUuid, UUID targetOwnerUuid,
                           String petName, String ownerName) {
        this.transferId = transferId;
        this.petUuid = petUuid;
        this.currentOwnerUuid = currentOwnerUuid;
        this.targetOwnerUuid = targetOwnerUuid;
        this.petName = petName;
        this.ownerName = ownerName;
    }

    public UUID getTransferId() {
        return transferId;
    }

    public UUID getPetUuid() {
        return petUuid;
    }

    public UUID getCurrentOwnerUuid() {
        return currentOwnerUuid;
    }

    public UUID getTargetOwnerUuid() {
        return targetOwnerUuid;
    }

    public String getPetName() {
        return petName;
    }
}
