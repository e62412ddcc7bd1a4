package alnoria.sharedpets.common.data;

import java.util.UUID;

/**
 * A co-owner invitation waiting for the target's answer. Pet name and sender name are kept as
 * given when the invitation was made.
 */
public class PendingInvitation {

    private final UUID invitationId;
    private final UUID petUuid;
    private final UUID ownerUuid;
    private final UUID targetUuid;
    private final String petName;
    private final String ownerName;

    public PendingInvitation(UUID invitationId, UUID petUuid, UUID ownerUuid, UUID targetUuid,
                             String petName, String ownerName) {
        this.invitationId = invitationId;
        this.petUuid = petUuid;
        this.ownerUuid = ownerUuid;
        this.targetUuid = targetUuid;
        this.petName = petName;
        this.ownerName = ownerName;
    }

    public UUID getInvitationId() {
        return invitationId;
    }

    public UUID getPetUuid() {
        return petUuid;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public UUID getTargetUuid() {
        return targetUuid;
    }
}
