package alnoria.sharedpets.common.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;

/**
 * Caches ownership data by pet UUID and applies the rules for who may change it. Each changing
 * method returns whether it acted; a refused call leaves the data as it was.
 */
public class PetOwnershipManager {

    private static final PetOwnershipManager INSTANCE = new PetOwnershipManager();

    // In single player the client and the integrated server share this instance from two
    // threads, so both maps are concurrent.
    private final Map<UUID, PetOwnershipData> cache = new ConcurrentHashMap<>();
    private final Map<UUID, UUID> lastInteractors = new ConcurrentHashMap<>();

    private PetOwnershipManager() {
    }

    public static PetOwnershipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when nothing is cached for the pet.
     */
    public PetOwnershipData getCached(UUID petUuid) {
        return cache.get(petUuid);
    }

    /**
     * Replaces any data cached for the pet.
     */
    public void cache(UUID petUuid, PetOwnershipData data) {
        cache.put(petUuid, data);
    }

    public void setLastInteractor(UUID petUuid, UUID playerUuid) {
        lastInteractors.put(petUuid, playerUuid);
    }

    /**
     * Returns null when no one has interacted with the pet since the server started.
     */
    public UUID getLastInteractor(UUID petUuid) {
        return lastInteractors.get(petUuid);
    }

    /**
     * Whether the actor may invite one more co-owner: only the owner, and only while there is
     * room. Who the invitee is gets checked by addCoOwner.
     */
    public boolean canAddCoOwner(PetOwnershipData data, UUID actor) {
        return data.isOwner(actor) && data.canAddCoOwner();
    }

    /**
     * Adds a co-owner on the owner's behalf. The room is checked again because other invitations
     * may have been accepted since this one was sent.
     */
    public boolean addCoOwner(PetOwnershipData data, UUID actor, UUID newCoOwner) {
        return canAddCoOwner(data, actor) && !data.isOwner(newCoOwner) && data.addCoOwner(newCoOwner);
    }

    /**
     * Only the owner may remove, and only a listed co-owner. A removed follow target is cleared.
     */
    public boolean removeCoOwner(PetOwnershipData data, UUID actor, UUID coOwner) {
        return data.isOwner(actor) && data.removeCoOwner(coOwner);
    }

    public boolean canChangeFollowMode(PetOwnershipData data, UUID actor) {
        return data.isOwner(actor) || data.isCoOwner(actor);
    }

    /**
     * Sets the mode only; a follow target set earlier is kept.
     */
    public boolean changeFollowMode(PetOwnershipData data, UUID actor, FollowMode mode) {
        if (!canChangeFollowMode(data, actor)) {
            return false;
        }
        data.setFollowMode(mode);
        return true;
    }

    /**
     * Makes the pet follow the given co-owner, which also switches the mode to COOWNER. A target
     * that is not a co-owner is refused.
     */
    public boolean setFollowTarget(PetOwnershipData data, UUID actor, UUID target) {
        if (!canChangeFollowMode(data, actor) || !data.isCoOwner(target)) {
            return false;
        }
        data.setFollowTargetUuid(target);
        data.setFollowMode(FollowMode.COOWNER);
        return true;
    }

    public boolean canTransferOwnership(PetOwnershipData data, UUID actor) {
        return data.isOwner(actor);
    }

    /**
     * Acts only while currentOwner is still the recorded owner and newOwner is someone else. A
     * co-owner who becomes owner leaves the co-owner list; the old owner gets no place in it.
     */
    public boolean transferOwnership(PetOwnershipData data, UUID currentOwner, UUID newOwner) {
        if (!data.isOwner(currentOwner) || newOwner == null || newOwner.equals(currentOwner)) {
            return false;
        }
        data.setOwnerUuid(newOwner);
        data.removeCoOwner(newOwner);
        return true;
    }
}
