/*
 * Game-level tests for co-owner invitations, co-owner removal and follow-mode requests. Each test
 * starts with three joined players and a wolf tamed by alice, then seeds ownership with share
 * where needed. Requests go out through the client packet sender or as chat commands. The send and
 * command helpers clear the player's chat first, so their result holds only the replies to that
 * one request. The checks cover the chat text, the cached ownership data, and the payloads waiting
 * for players.
 */
package alnoria.sharedpets.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.wolf.Wolf;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.InvitationManager;
import alnoria.sharedpets.neoforge.network.IPacketSender;
import alnoria.sharedpets.neoforge.network.PacketSenderHolder;

class InvitationTest extends InGame {

    /**
     * These are static finals, so each text is resolved once, when the class is initialized.
     */
    private static final String INVALID = msg("message.sharedpets.invitation_invalid");
    private static final String LIMIT = msg("message.sharedpets.coowner_limit");
    private static final String NOT_MEMBER = msg("message.sharedpets.not_owner_or_coowner");

    private ServerPlayer alice;
    private ServerPlayer bob;
    private ServerPlayer carol;
    private Wolf wolf;

    @BeforeEach
    void players() {
        alice = join("Alice");
        bob = join("Bob");
        carol = join("Carol");
        // The wolf is tamed, but no ownership data is cached for it until a test calls share.
        wolf = wolf(alice);
    }

    @Test
    void inviteCoOwner() {
        // The owner alone, leaving room for five co-owners.
        share(wolf, alice);
        assertEquals(msg("message.sharedpets.invitation_sent", "Bob"),
            send(alice, s -> s.sendAddCoOwnerRequest(wolf.getUUID(), bob.getUUID())));
        host.play(bob);
        assertEquals(msg("message.sharedpets.invitation_received", "Alice", msg("entity.minecraft.wolf"))
            + " [Accept] [Decline]", lastChat(bob));
        String accept = newestChatCommand(bob, "[Accept]");
        // The accept command carries the invitation UUID in its 36-character text form, and the
        // decline command differs only in the verb.
        assertTrue(accept.matches("/sharedpets accept [0-9a-f-]{36}"), accept);
        assertEquals(accept.replace("accept", "decline"), newestChatCommand(bob, "[Decline]"));
    }

    @Test
    void inviteRefusals() {
        share(wolf, alice, bob);
        Wolf full = wolf(alice);
        // Five co-owners fill the list, so this pet has no room left.
        share(full, alice, join("P1"), join("P2"), join("P3"), join("P4"), join("P5"));
        // A pet with no cached data gets no reply at all.
        assertEquals("", send(alice, s -> s.sendAddCoOwnerRequest(uuid(), carol.getUUID())));
        // A co-owner asking is expected to get the same limit text as the owner of a full pet,
        // since canAddCoOwner is false for both.
        assertEquals(LIMIT, send(bob, s -> s.sendAddCoOwnerRequest(wolf.getUUID(), carol.getUUID())));
        assertEquals(LIMIT, send(alice, s -> s.sendAddCoOwnerRequest(full.getUUID(), carol.getUUID())));
        assertEquals(msg("message.sharedpets.already_coowner"),
            send(alice, s -> s.sendAddCoOwnerRequest(wolf.getUUID(), bob.getUUID())));
        assertEquals(msg("message.sharedpets.target_offline"),
            send(alice, s -> s.sendAddCoOwnerRequest(wolf.getUUID(), uuid())));
        // The first invitation to the same player goes through, so the second one is refused as
        // pending.
        send(alice, s -> s.sendAddCoOwnerRequest(wolf.getUUID(), carol.getUUID()));
        assertEquals(msg("message.sharedpets.invitation_pending"),
            send(alice, s -> s.sendAddCoOwnerRequest(wolf.getUUID(), carol.getUUID())));
        // Only that first invitation reached the invitee. The refusals sent nothing, so bob gets
        // no payload.
        assertEquals(1, carol.getPendingPayloads().size());
        assertEquals(0, bob.getPendingPayloads().size());
    }

    @Test
    void acceptInvitation() {
        PetOwnershipData shared = share(wolf, alice);
        invite(bob);
        host.clickChat("[Accept]");
        // The accepted invitee is now the only co-owner.
        assertEquals(List.of(bob.getUUID()), data(wolf).getCoOwnerUuids());
        // Bob's client cached the synced copy in place of the server's data.
        assertNotSame(shared, data(wolf));
        assertEquals(msg("message.sharedpets.invitation_accepted"), lastChat(bob));
        assertEquals(msg("message.sharedpets.invitation_accepted_owner", "Bob"), lastChat(alice));

        // Carol accepts through the packet path and is appended after bob, in the order of
        // acceptance.
        PetOwnershipData synced = data(wolf);
        UUID id = invite(carol);
        PacketSenderHolder.get().sendAcceptInvitation(id);
        assertEquals(List.of(bob.getUUID(), carol.getUUID()), data(wolf).getCoOwnerUuids());
        assertNotSame(synced, data(wolf));
        assertEquals(msg("message.sharedpets.invitation_accepted"), lastChat(carol));
        assertEquals(msg("message.sharedpets.invitation_accepted_owner", "Carol"), lastChat(alice));
    }

    @Test
    void acceptRefusals() {
        share(wolf, alice);
        UUID id = invite(bob);
        // A malformed id and an unknown id both produce the same invalid-invitation text.
        assertEquals(INVALID, command(bob, "/sharedpets accept not-an-id"));
        assertEquals(INVALID, command(bob, "/sharedpets accept " + uuid()));
        assertEquals(INVALID, send(bob, s -> s.sendAcceptInvitation(uuid())));
        // 1180 game ticks are 59 seconds at Minecraft's 20 ticks a second. That is one short of
        // the 60 expiry calls, so the invitation is still pending.
        host.tick(1180);
        // Carol is not the addressee, so her answers are refused and the invitation stays for bob,
        // as the next assertion checks.
        assertEquals(INVALID, command(carol, "/sharedpets accept " + id));
        assertEquals(INVALID, send(carol, s -> s.sendAcceptInvitation(id)));
        assertTrue(InvitationManager.getInstance().hasPendingInvitation(wolf.getUUID(), bob.getUUID()));
        // Twenty more ticks make the sixtieth second, so the invitation expires and even the
        // addressee is refused.
        host.tick(20);
        assertEquals(INVALID, command(bob, "/sharedpets accept " + id));
        assertEquals(List.of(), data(wolf).getCoOwnerUuids());
    }

    @Test
    void declineInvitation() {
        share(wolf, alice);
        invite(bob);
        // Both sides are told of the decline: the invitee directly and the owner by name.
        host.clickChat("[Decline]");
        assertEquals(msg("message.sharedpets.invitation_declined"), lastChat(bob));
        assertEquals(msg("message.sharedpets.invitation_declined_owner", "Bob"), lastChat(alice));
        // The decline took the invitation away, so clicking the old [Accept] gives the invalid
        // text.
        host.clickChat("[Accept]");
        assertEquals(INVALID, lastChat(bob));

        UUID id = invite(carol);
        PacketSenderHolder.get().sendDeclineInvitation(id);
        assertEquals(msg("message.sharedpets.invitation_declined"), lastChat(carol));
        assertEquals(msg("message.sharedpets.invitation_declined_owner", "Carol"), lastChat(alice));
        host.clickChat("[Accept]");
        assertEquals(INVALID, lastChat(carol));
        assertEquals(List.of(), data(wolf).getCoOwnerUuids());
    }

    @Test
    void declineRefusals() {
        share(wolf, alice);
        UUID id = invite(bob);
        // No form of a third party's decline touches the invitation.
        assertEquals(INVALID, command(carol, "/sharedpets decline not-an-id"));
        assertEquals(INVALID, command(carol, "/sharedpets decline " + uuid()));
        assertEquals(INVALID, command(carol, "/sharedpets decline " + id));
        assertEquals(INVALID, send(carol, s -> s.sendDeclineInvitation(id)));
        // The owner's newest message is still the one sent with the invitation, so the refused
        // declines told her nothing.
        assertEquals(msg("message.sharedpets.invitation_sent", "Bob"), lastChat(alice));
        // The invitation survived the refusals, and the addressee can still accept it.
        assertEquals(msg("message.sharedpets.invitation_accepted"), command(bob, "/sharedpets accept " + id));
    }

    @Test
    void removeCoOwner() {
        UUID offline = uuid();
        // A co-owner who is not a joined player, added straight into the data.
        share(wolf, alice, bob).addCoOwner(offline);
        assertEquals(msg("message.sharedpets.coowner_removed", "Bob"),
            send(alice, s -> s.sendRemoveCoOwnerRequest(wolf.getUUID(), bob.getUUID())));
        assertEquals(List.of(offline), data(wolf).getCoOwnerUuids());
        // The removed co-owner, who is online, has exactly one payload waiting.
        assertEquals(1, bob.getPendingPayloads().size());
        // A co-owner with no online player is named by the text form of its UUID.
        assertEquals(msg("message.sharedpets.coowner_removed", offline.toString()),
            send(alice, s -> s.sendRemoveCoOwnerRequest(wolf.getUUID(), offline)));
        assertEquals(List.of(), data(wolf).getCoOwnerUuids());
    }

    @Test
    void removeRefusals() {
        share(wolf, alice, bob, carol);
        String failed = msg("message.sharedpets.remove_failed");
        // A pet with no cached data gets no reply.
        assertEquals("", send(alice, s -> s.sendRemoveCoOwnerRequest(uuid(), bob.getUUID())));
        // A co-owner may not remove another co-owner.
        assertEquals(failed, send(bob, s -> s.sendRemoveCoOwnerRequest(wolf.getUUID(), carol.getUUID())));
        // A UUID that is not in the list gives the failed text.
        assertEquals(failed, send(alice, s -> s.sendRemoveCoOwnerRequest(wolf.getUUID(), uuid())));
        assertEquals(List.of(bob.getUUID(), carol.getUUID()), data(wolf).getCoOwnerUuids());
        // None of the refusals sent anything to carol.
        assertEquals(0, carol.getPendingPayloads().size());
    }

    @Test
    void setFollowMode() {
        share(wolf, alice, bob, carol);
        // AUTO is sent with no target.
        assertEquals(changed("auto"), send(alice, s -> s.sendSetFollowModeRequest(wolf.getUUID(), FollowMode.AUTO, null)));
        assertEquals(FollowMode.AUTO, data(wolf).getFollowMode());
        // A co-owner sets COOWNER mode and names carol as the target.
        assertEquals(changed("coowner"),
            send(bob, s -> s.sendSetFollowModeRequest(wolf.getUUID(), FollowMode.COOWNER, carol.getUUID())));
        assertEquals(List.of(FollowMode.COOWNER, carol.getUUID()),
            List.of(data(wolf).getFollowMode(), data(wolf).getFollowTargetUuid()));
        // Any co-owner, here the target herself, may switch the mode back.
        assertEquals(changed("owner"), send(carol, s -> s.sendSetFollowModeRequest(wolf.getUUID(), FollowMode.OWNER, null)));
        assertEquals(FollowMode.OWNER, data(wolf).getFollowMode());
    }

    @Test
    void followModeRefusals() {
        share(wolf, alice, bob);
        // A pet with no cached data gets no reply.
        assertEquals("", send(alice, s -> s.sendSetFollowModeRequest(uuid(), FollowMode.AUTO, null)));
        assertEquals(NOT_MEMBER, send(carol, s -> s.sendSetFollowModeRequest(wolf.getUUID(), FollowMode.AUTO, null)));
        // A non-member is refused even when the target named is a real co-owner.
        assertEquals(NOT_MEMBER,
            send(carol, s -> s.sendSetFollowModeRequest(wolf.getUUID(), FollowMode.COOWNER, bob.getUUID())));
        // Bob is a member, but carol is not a co-owner of this wolf. That request is still
        // expected to give the not-member text.
        assertEquals(NOT_MEMBER,
            send(bob, s -> s.sendSetFollowModeRequest(wolf.getUUID(), FollowMode.COOWNER, carol.getUUID())));
        assertEquals(FollowMode.OWNER, data(wolf).getFollowMode());
        assertNull(data(wolf).getFollowTargetUuid());
    }

    /** The player's client sends; what the player was told since comes back. */
    private static String send(ServerPlayer player, Consumer<IPacketSender> request) {
        // Clearing first leaves only the replies to this request in the returned text.
        player.getChat().clear();
        host.play(player);
        request.accept(PacketSenderHolder.get());
        return chat(player);
    }

    private static String command(ServerPlayer player, String line) {
        player.getChat().clear();
        host.command(player, line);
        return chat(player);
    }

    /** Alice invites the target, whose client then plays and shows it; returns the invitation id. */
    private UUID invite(ServerPlayer target) {
        send(alice, s -> s.sendAddCoOwnerRequest(wolf.getUUID(), target.getUUID()));
        host.play(target);
        // The invitation id is the text after the command prefix in the newest [Accept] link.
        return UUID.fromString(newestChatCommand(target, "[Accept]").substring("/sharedpets accept ".length()));
    }

    private static String changed(String mode) {
        // The mode's display name comes from a key ending in the lowercase mode word, such as
        // "auto".
        return msg("message.sharedpets.followmode_changed", msg("followmode.sharedpets." + mode));
    }
}
