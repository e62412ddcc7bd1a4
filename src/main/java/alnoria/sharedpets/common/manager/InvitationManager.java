package alnoria.sharedpets.common.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import alnoria.sharedpets.common.data.PendingInvitation;
import alnoria.sharedpets.common.data.PendingTransfer;

/**
 * Pending co-owner invitations and ownership transfers, by id. Only the server thread uses it.
 */
public class InvitationManager {

    private static final InvitationManager INSTANCE = new InvitationManager();

    /**
     * Lifetime of an entry in tick calls. The server ticks each kind once a second, so this is
     * 60 seconds.
     */
    private static final int LIFETIME_TICKS = 60;

    private final Map<UUID, Timed<PendingInvitation>> invitations = new LinkedHashMap<>();
    private final Map<UUID, Timed<PendingTransfer>> transfers = new LinkedHashMap<>();

    private InvitationManager() {
    }

    public static InvitationManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the new invitation's random id
     */
    public UUID createInvitation(UUID petUuid, UUID ownerUuid, UUID targetUuid, String petName, String ownerName) {
        UUID id = UUID.randomUUID();
        invitations.put(id, new Timed<>(new PendingInvitation(id, petUuid, ownerUuid, targetUuid, petName, ownerName)));
        return id;
    }

    public boolean hasPendingInvitation(UUID petUuid, UUID targetUuid) {
        for (Timed<PendingInvitation> timed : invitations.values()) {
            if (timed.entry.getPetUuid().equals(petUuid) && timed.entry.getTargetUuid().equals(targetUuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns and forgets the invitation if it is pending and addressed to the player, else null.
     */
    public PendingInvitation acceptInvitation(UUID invitationId, UUID playerUuid) {
        return take(invitations, invitationId, playerUuid, PendingInvitation::getTargetUuid);
    }

    /**
     * Same as acceptInvitation; the caller decides what the answer means.
     */
    public PendingInvitation declineInvitation(UUID invitationId, UUID playerUuid) {
        return take(invitations, invitationId, playerUuid, PendingInvitation::getTargetUuid);
    }

    /**
     * Counts one second for every invitation, then returns and forgets those that ran out.
     */
    public List<PendingInvitation> tickAndGetExpired() {
        return tick(invitations);
    }

    /**
     * @return the new transfer's random id
     */
    public UUID createTransfer(UUID petUuid, UUID ownerUuid, UUID targetUuid, String petName, String ownerName) {
        UUID id = UUID.randomUUID();
        transfers.put(id, new Timed<>(new PendingTransfer(id, petUuid, ownerUuid, targetUuid, petName, ownerName)));
        return id;
    }

    /**
     * A pet has at most one pending transfer, whoever it is offered to.
     */
    public boolean hasPendingTransfer(UUID petUuid) {
        for (Timed<PendingTransfer> timed : transfers.values()) {
            if (timed.entry.getPetUuid().equals(petUuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns and forgets the transfer if it is pending and offered to the player, else null.
     */
    public PendingTransfer acceptTransfer(UUID transferId, UUID playerUuid) {
        return take(transfers, transferId, playerUuid, PendingTransfer::getTargetOwnerUuid);
    }

    public PendingTransfer declineTransfer(UUID transferId, UUID playerUuid) {
        return take(transfers, transferId, playerUuid, PendingTransfer::getTargetOwnerUuid);
    }

    /**
     * Counts one second for every transfer, then returns and forgets those that ran out.
     */
    public List<PendingTransfer> tickAndGetExpiredTransfers() {
        return tick(transfers);
    }

    private static <T> T take(Map<UUID, Timed<T>> pending, UUID id, UUID playerUuid, Function<T, UUID> addressee) {
        Timed<T> timed = pending.get(id);
        // Anyone but the addressee gets null, and the entry stays for the addressee.
        if (timed == null || !addressee.apply(timed.entry).equals(playerUuid)) {
            return null;
        }
        pending.remove(id);
        return timed.entry;
    }

    private static <T> List<T> tick(Map<UUID, Timed<T>> pending) {
        List<T> expired = new ArrayList<>();
        Iterator<Timed<T>> it = pending.values().iterator();
        while (it.hasNext()) {
            Timed<T> timed = it.next();
            // An entry made just now has LIFETIME_TICKS left, so it expires on the 60th call.
            if (--timed.ticksLeft <= 0) {
                it.remove();
                expired.add(timed.entry);
            }
        }
        return expired;
    }

    /**
     * A pending entry with the tick calls it has left.
     */
    private static final class Timed<T> {
        final T entry;
        int ticksLeft = LIFETIME_TICKS;

        Timed(T entry) {
            this.entry = entry;
        }
    }
}
