/*
 * Unit tests for the ownership rules in PetOwnershipManager and the pending-entry bookkeeping in
 * InvitationManager, with no game running. The ownership tests each build their own
 * PetOwnershipData and call the manager's check-then-change methods, asserting both the result and
 * that a refused call left the data unchanged. The invitation tests go through the shared
 * InvitationManager singleton, so entries left by earlier tests are still in its maps and are
 * ticked along with new ones. For that reason the checks match entries by their own id and never
 * assume a map is empty.
 */
package alnoria.sharedpets.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PendingInvitation;
import alnoria.sharedpets.common.data.PendingTransfer;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.InvitationManager;
import alnoria.sharedpets.common.manager.PetOwnershipManager;

/**
 * The ownership and invitation rules the packets and commands rely on. The managers are
 * singletons, so every test uses fresh random UUIDs.
 */
class OwnershipRulesTest {

    /**
     * Both managers are process-wide singletons, so whatever one test leaves in them is still
     * there for the next.
     */
    private final PetOwnershipManager manager = PetOwnershipManager.getInstance();
    private final InvitationManager invitations = InvitationManager.getInstance();
    /**
     * JUnit Jupiter makes a new test instance for each test method by default, so each test gets
     * fresh UUIDs and cannot match entries left over from another test.
     */
    private final UUID owner = UUID.randomUUID();
    private final UUID coOwner = UUID.randomUUID();
    private final UUID stranger = UUID.randomUUID();
    private final UUID pet = UUID.randomUUID();

    /**
     * Goes through manager.addCoOwner rather than data.addCoOwner, so building the fixture also
     * exercises the owner-only path, and assertTrue fails the setup if the manager refuses.
     */
    private PetOwnershipData ownedWithCoOwner() {
        PetOwnershipData data = new PetOwnershipData();
        data.setOwnerUuid(owner);
        assertTrue(manager.addCoOwner(data, owner, coOwner));
        return data;
    }

    @Test
    void onlyTheOwnerManagesCoOwnersAndTransfers() {
        PetOwnershipData data = ownedWithCoOwner();

        // The pet has one co-owner, leaving room for four more, so the false result comes only
        // from the actor not being the owner.
        assertFalse(manager.canAddCoOwner(data, coOwner));
        assertFalse(manager.addCoOwner(data, coOwner, stranger));
        // Here the actor check passes, and the call is refused by the !data.isOwner(newCoOwner)
        // step.
        assertFalse(manager.addCoOwner(data, owner, owner), "the owner is not a co-owner");
        // The manager allows the actor, but PetOwnershipData.addCoOwner returns false because the
        // player is already listed.
        assertFalse(manager.addCoOwner(data, owner, coOwner), "no repeats");
        assertFalse(manager.removeCoOwner(data, coOwner, coOwner));
        // The owner may remove, but PetOwnershipData.removeCoOwner returns false because the
        // stranger is not in the list.
        assertFalse(manager.removeCoOwner(data, owner, stranger), "only a present co-owner");
        assertFalse(manager.canTransferOwnership(data, coOwner));
        assertTrue(manager.canTransferOwnership(data, owner));
        // None of the refused calls above changed the list.
        assertEquals(List.of(coOwner), data.getCoOwnerUuids());

        assertTrue(manager.removeCoOwner(data, owner, coOwner));
        assertEquals(0, data.getCoOwnerCount());
    }

    @Test
    void ownerAndCoOwnerSteerFollowingStrangersDoNot() {
        PetOwnershipData data = ownedWithCoOwner();

        // The refusals leave the data exactly as created: mode OWNER, which is the field's
        // default, and no target.
        assertFalse(manager.changeFollowMode(data, stranger, FollowMode.AUTO));
        assertFalse(manager.setFollowTarget(data, stranger, coOwner));
        assertFalse(manager.setFollowTarget(data, owner, stranger), "target must be a co-owner");
        assertEquals(FollowMode.OWNER, data.getFollowMode());
        assertNull(data.getFollowTargetUuid());

        // The co-owner passes canChangeFollowMode through its isCoOwner branch.
        assertTrue(manager.changeFollowMode(data, coOwner, FollowMode.AUTO));
        assertEquals(FollowMode.AUTO, data.getFollowMode());
        // The mode was AUTO just before, so this confirms setFollowTarget itself switches the mode
        // to COOWNER.
        assertTrue(manager.setFollowTarget(data, owner, coOwner));
        assertEquals(FollowMode.COOWNER, data.getFollowMode());
        assertEquals(coOwner, data.getFollowTargetUuid());

        // Removing the followed co-owner must not leave the pet following a stranger.
        assertTrue(manager.removeCoOwner(data, owner, coOwner));
        // The target is cleared because the removed UUID equals followTargetUuid, while the mode
        // is left at COOWNER.
        assertNull(data.getFollowTargetUuid());
    }

    @Test
    void atMostFiveCoOwners() {
        PetOwnershipData data = new PetOwnershipData();
        data.setOwnerUuid(owner);
        // Each add raises the count by one, 0 to 5. After the fifth, size 5 is no longer below
        // MAX_CO_OWNERS.
        for (int i = 0; i < 5; i++) {
            assertTrue(manager.addCoOwner(data, owner, UUID.randomUUID()));
        }
        assertFalse(data.canAddCoOwner());
        assertFalse(manager.canAddCoOwner(data, owner));
        assertFalse(manager.addCoOwner(data, owner, UUID.randomUUID()));
        // PetOwnershipData.addCoOwner checks canAddCoOwner itself, so the restore path used by
        // storage stops at five as well.
        assertFalse(data.addCoOwner(UUID.randomUUID()), "restoring cannot exceed the limit either");
        assertEquals(5, data.getCoOwnerCount());
    }

    @Test
    void transferNeedsTheRecordedOwnerAndMovesTheNewOwnerOffTheList() {
        PetOwnershipData data = ownedWithCoOwner();

        // The stranger is not the recorded owner, so the first check in transferOwnership refuses
        // it.
        assertFalse(manager.transferOwnership(data, stranger, coOwner), "stale current owner");
        assertFalse(manager.transferOwnership(data, owner, owner), "to oneself");
        assertEquals(owner, data.getOwnerUuid());

        // The co-owner becomes owner and is taken off the list. The old owner is not added, so the
        // list ends up empty.
        assertTrue(manager.transferOwnership(data, owner, coOwner));
        assertTrue(data.isOwner(coOwner));
        assertFalse(data.isCoOwner(coOwner));
        assertFalse(data.isOwner(owner));
        // After the transfer, isOwner(owner) is false, so the same first check now refuses the old
        // owner.
        assertFalse(manager.transferOwnership(data, owner, stranger), "the old owner lost the right");
    }

    @Test
    void onlyTheAddresseeAnswersAndOnlyOnce() {
        // The pet and sender names are only stored with the entry. Nothing below reads them.
        UUID inv = invitations.createInvitation(pet, owner, coOwner, "Rex", "Alice");
        assertTrue(invitations.hasPendingInvitation(pet, coOwner));
        // A wrong player gets null from take, and the entry stays, as the successful accept below
        // shows.
        assertNull(invitations.acceptInvitation(inv, stranger));
        assertNull(invitations.declineInvitation(inv, owner));
        assertNull(invitations.acceptInvitation(UUID.randomUUID(), coOwner));
        assertEquals(inv, invitations.acceptInvitation(inv, coOwner).getInvitationId());
        // The earlier accept removed the entry, so a second answer finds nothing.
        assertNull(invitations.acceptInvitation(inv, coOwner));
        assertFalse(invitations.hasPendingInvitation(pet, coOwner));

        UUID tr = invitations.createTransfer(pet, owner, coOwner, "Rex", "Alice");
        assertTrue(invitations.hasPendingTransfer(pet));
        assertNull(invitations.acceptTransfer(tr, stranger));
        assertNull(invitations.declineTransfer(tr, owner));
        // Decline removes and returns the entry just as accept does.
        assertEquals(tr, invitations.declineTransfer(tr, coOwner).getTransferId());
        assertNull(invitations.acceptTransfer(tr, coOwner));
        assertFalse(invitations.hasPendingTransfer(pet));
    }

    @Test
    void entriesExpireOnTheSixtiethTick() {
        UUID inv = invitations.createInvitation(pet, owner, coOwner, "Rex", "Alice");
        UUID tr = invitations.createTransfer(pet, owner, coOwner, "Rex", "Alice");
        // Fifty-nine calls take ticksLeft from 60 down to 1, so neither entry is among those
        // returned.
        for (int i = 1; i < 60; i++) {
            assertTrue(invitations.tickAndGetExpired().stream().noneMatch(e -> e.getInvitationId().equals(inv)));
            assertTrue(invitations.tickAndGetExpiredTransfers().stream().noneMatch(e -> e.getTransferId().equals(tr)));
        }
        assertTrue(invitations.hasPendingInvitation(pet, coOwner), "still pending after 59");
        assertTrue(invitations.hasPendingTransfer(pet));

        // The sixtieth call brings ticksLeft to 0, which meets the <= 0 test, so both entries are
        // removed and returned.
        List<PendingInvitation> expired = invitations.tickAndGetExpired();
        List<PendingTransfer> expiredTransfers = invitations.tickAndGetExpiredTransfers();
        assertTrue(expired.stream().anyMatch(e -> e.getInvitationId().equals(inv)));
        assertTrue(expiredTransfers.stream().anyMatch(e -> e.getTransferId().equals(tr)));
        // tick removed the entry, so take finds no id and returns null.
        assertNull(invitations.acceptInvitation(inv, coOwner), "expired is forgotten");
        assertNull(invitations.acceptTransfer(tr, coOwner));
    }
}
