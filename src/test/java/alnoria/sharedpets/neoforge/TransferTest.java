/*
 * Tests for handing a pet to another player and for accepting, declining and letting such a
 * request expire. Each test joins named players, spawns a pet and calls share to set its owner and
 * co-owners. It then acts as one player's client through host.play and sends requests with
 * PacketSenderHolder. The tests check the chat text each player gets, the commands behind the
 * [Accept] and [Decline] links and the owner stored in data(pet). The offer helper sends a request
 * and returns the target's accept command, which later steps type or click.
 */
package alnoria.sharedpets.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.wolf.Wolf;

import alnoria.sharedpets.neoforge.network.PacketSenderHolder;

class TransferTest extends InGame {

    @Test
    void askToTransferOwnership() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Wolf wolf = wolf(alice);
        share(wolf, alice);
        host.play(alice);
        // The request goes out from Alice's client, because host.play(alice) came just before.
        PacketSenderHolder.get().sendTransferOwnership(wolf.getUUID(), bob.getUUID());
        assertEquals(msg("message.sharedpets.transfer_request_sent", "Bob"), lastChat(alice));
        // Bob's messages are read only after acting as him.
        host.play(bob);
        assertEquals(msg("message.sharedpets.transfer_request_received", "Alice", "Wolf") + " [Accept] [Decline]", chat(bob));
        String accept = newestChatCommand(bob, "[Accept]");
        // The accept command ends in a 36-character UUID string, hyphens included.
        assertTrue(accept.matches("/sharedpets transfer accept [0-9a-f-]{36}"), accept);
        assertEquals(accept.replace("accept", "decline"), newestChatCommand(bob, "[Decline]"));
        // Sending a request does not change the owner on its own.
        assertEquals(alice.getUUID(), data(wolf).getOwnerUuid());
    }

    @Test
    void transferRefusals() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        Wolf wolf = wolf(alice);
        share(wolf, alice, bob);
        host.play(bob);
        // Bob is a co-owner, not the owner, so his request is refused.
        PacketSenderHolder.get().sendTransferOwnership(wolf.getUUID(), carol.getUUID());
        assertEquals(msg("message.sharedpets.not_owner"), chat(bob));
        host.play(alice);
        // The four targets give the four messages below, in order: the owner herself, a random
        // UUID of no online player, Bob, and Carol after Bob's request was sent.
        for (UUID target : List.of(alice.getUUID(), uuid(), bob.getUUID(), carol.getUUID())) {
            PacketSenderHolder.get().sendTransferOwnership(wolf.getUUID(), target);
        }
        assertEquals(String.join("\n", msg("message.sharedpets.transfer_self"), msg("message.sharedpets.target_offline"),
            msg("message.sharedpets.transfer_request_sent", "Bob"), msg("message.sharedpets.transfer_pending")), chat(alice));
        // Only Bob's request queued a payload; Carol's refused one queued none.
        assertEquals(List.of(1, 0), List.of(bob.getPendingPayloads().size(), carol.getPendingPayloads().size()));
    }

    @Test
    void acceptTransfer() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Wolf wolf = wolf(alice);
        wolf.setCustomName(Component.literal("Rex"));
        share(wolf, alice, bob);
        offer(wolf, alice, bob);
        // offer leaves the client acting as Bob, so the [Accept] in Bob's chat is clicked.
        host.clickChat("[Accept]");
        assertEquals(bob.getUUID(), data(wolf).getOwnerUuid());
        // Bob was a co-owner before; once he is owner the co-owner list is empty.
        assertEquals(List.of(), data(wolf).getCoOwnerUuids());
        assertEquals(msg("message.sharedpets.transfer_accepted"), lastChat(bob));
        // The owner's message uses the custom name "Rex" where the other tests show "Wolf".
        assertEquals(msg("message.sharedpets.transfer_accepted_owner", "Bob", "Rex"), lastChat(alice));
    }

    @Test
    void acceptTransferRefusals() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        Wolf wolf = wolf(alice);
        share(wolf, alice);
        String accept = offer(wolf, alice, bob);
        String invalid = msg("message.sharedpets.transfer_invalid");
        // Both a word that is not a UUID and an unknown UUID give the same invalid message.
        for (String line : List.of("/sharedpets transfer accept nope", "/sharedpets transfer accept " + uuid())) {
            host.command(bob, line);
            assertEquals(invalid, lastChat(bob));
        }
        // Carol is not the target, so even the real accept command is invalid for her.
        host.command(carol, accept);
        assertEquals(invalid, lastChat(carol));
        host.command(bob, accept);
        assertEquals(bob.getUUID(), data(wolf).getOwnerUuid());

        // The owner changed after the request.
        String back = offer(wolf, bob, alice);
        // share makes its first player the owner, here Carol, so Bob's offer to Alice no longer
        // comes from the owner.
        share(wolf, carol);
        host.command(alice, back);
        assertEquals(invalid, lastChat(alice));
        assertEquals(carol.getUUID(), data(wolf).getOwnerUuid());

        Cat cat = cat(alice);
        share(cat, alice);
        String gone = offer(cat, alice, bob);
        // Removing the cat from the level makes its pending request invalid.
        host.server.overworld().removeEntity(cat);
        host.command(bob, gone);
        assertEquals(invalid, lastChat(bob));
    }

    @Test
    void declineTransfer() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Wolf wolf = wolf(alice);
        share(wolf, alice);
        String accept = offer(wolf, alice, bob);
        host.clickChat("[Decline]");
        assertEquals(msg("message.sharedpets.transfer_declined"), lastChat(bob));
        assertEquals(msg("message.sharedpets.transfer_declined_owner", "Bob", "Wolf"), lastChat(alice));
        // After a decline, the earlier accept command is refused.
        host.command(bob, accept);
        assertEquals(msg("message.sharedpets.transfer_invalid"), lastChat(bob));
        assertEquals(alice.getUUID(), data(wolf).getOwnerUuid());
    }

    @Test
    void declineTransferRefusals() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        Wolf wolf = wolf(alice);
        share(wolf, alice);
        // The decline command is the accept command with that one word swapped, as
        // askToTransferOwnership checks.
        String decline = offer(wolf, alice, bob).replace("accept", "decline");
        String invalid = msg("message.sharedpets.transfer_invalid");
        for (String line : List.of("/sharedpets transfer decline nope", "/sharedpets transfer decline " + uuid())) {
            host.command(bob, line);
            assertEquals(invalid, lastChat(bob));
        }
        host.command(carol, decline);
        assertEquals(invalid, lastChat(carol));
        host.command(bob, decline);
        assertEquals(msg("message.sharedpets.transfer_declined"), lastChat(bob));
    }

    @Test
    void expiry() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        ServerPlayer dave = join("Dave");
        Wolf wolf = wolf(alice);
        share(wolf, alice);
        Cat cat = cat(dave);
        share(cat, dave);
        // This moves to the next tick count divisible by 20: a count of 37 gives (20 - 17) % 20 =
        // 3 ticks, reaching 40, and a count of 40 gives 0. From that start the test expects no
        // expiry after 1199 ticks and both expiries after 1200.
        host.tick((20 - host.server.getTickCount() % 20) % 20);
        host.play(alice);
        // The co-owner invitation to Carol expires too, which gives the invitation_expired line.
        PacketSenderHolder.get().sendAddCoOwnerRequest(wolf.getUUID(), carol.getUUID());
        PacketSenderHolder.get().sendTransferOwnership(wolf.getUUID(), bob.getUUID());
        host.play(dave);
        PacketSenderHolder.get().sendTransferOwnership(cat.getUUID(), bob.getUUID());
        // Dave's transfer expires while he is offline.
        host.server.getPlayerList().remove(dave);
        host.tick(1199);
        // Alice still has only the two lines from sending her two requests.
        assertEquals(2, alice.getChat().size());
        host.tick(1);
        // The expiry messages name the target by UUID string, not by player name.
        assertEquals(List.of(msg("message.sharedpets.invitation_expired", carol.getUUID().toString()),
            msg("message.sharedpets.transfer_expired", bob.getUUID().toString())),
            alice.getChat().subList(2, 4).stream().map(Component::getString).toList());

        host.play(bob);
        host.clickChat("[Accept]");
        assertEquals(msg("message.sharedpets.transfer_invalid"), lastChat(bob));
        // Typing the same command gives the same invalid message as clicking it.
        host.command(bob, newestChatCommand(bob, "[Accept]"));
        assertEquals(msg("message.sharedpets.transfer_invalid"), lastChat(bob));
        host.play(carol);
        host.clickChat("[Accept]");
        assertEquals(msg("message.sharedpets.invitation_invalid"), lastChat(carol));
        assertEquals(alice.getUUID(), data(wolf).getOwnerUuid());
    }

    /**
     * Returns the command behind the target's newest [Accept] and leaves the client acting as the
     * target.
     */
    private static String offer(Entity pet, ServerPlayer owner, ServerPlayer target) {
        host.play(owner);
        PacketSenderHolder.get().sendTransferOwnership(pet.getUUID(), target.getUUID());
        host.play(target);
        return newestChatCommand(target, "[Accept]");
    }
}
