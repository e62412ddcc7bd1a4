package alnoria.sharedpets.common.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Ownership of one pet: the owner, up to five co-owners in the order they were added, and whom
 * the pet follows. It only holds state; who may change it is decided by PetOwnershipManager.
 */
public class PetOwnershipData {

    /** The co-owner picker shows five entries, so no pet has more. */
    private static final int MAX_CO_OWNERS = 5;

    private UUID ownerUuid;
    private final List<UUID> coOwnerUuids = new ArrayList<>();
    private FollowMode followMode = FollowMode.OWNER;
    private UUID followTargetUuid;

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    /**
     * A read-only view in the order the co-owners were added.
     */
    public List<UUID> getCoOwnerUuids() {
        return Collections.unmodifiableList(coOwnerUuids);
    }

    public int getCoOwnerCount() {
        return coOwnerUuids.size();
    }

    /**
     * Appends a co-owner. Storage and the payload codecs restore saved co-owners through this.
     *
     * @return false, changing nothing, when the player is already listed or the list is full
     */
    public boolean addCoOwner(UUID uuid) {
        if (coOwnerUuids.contains(uuid) || !canAddCoOwner()) {
            return false;
        }
        return coOwnerUuids.add(uuid);
    }

    /**
     * Removes a co-owner. A removed co-owner that was the follow target stops being it, so the
     * pet never follows a player who is no longer a co-owner.
     *
     * @return whether the player was listed
     */
    public boolean removeCoOwner(UUID uuid) {
        if (!coOwnerUuids.remove(uuid)) {
            return false;
        }
        if (uuid.equals(followTargetUuid)) {
            followTargetUuid = null;
        }
        return true;
    }

    /**
     * False for null, even while no owner is set.
     */
    public boolean isOwner(UUID uuid) {
        return uuid != null && uuid.equals(ownerUuid);
    }

    public boolean isCoOwner(UUID uuid) {
        return coOwnerUuids.contains(uuid);
    }

    /**
     * Whether the list has room for one more co-owner.
     */
    public boolean canAddCoOwner() {
        return coOwnerUuids.size() < MAX_CO_OWNERS;
    }

    public FollowMode getFollowMode() {
        return followMode;
    }

    public void setFollowMode(FollowMode followMode) {
        this.followMode = followMode;
    }

    public UUID getFollowTargetUuid() {
        return followTargetUuid;
    }

    public void setFollowTargetUuid(UUID followTargetUuid) {
        this.followTargetUuid = followTargetUuid;
    }
}
