/*
 * Exercises the client management screens end to end. A player uses the shared collar on a pet,
 * and once host.play hands the client to that player, the matching screen is shown. Tests read the
 * screen's text lines and button labels, press buttons by label, and then check the pet's cached
 * data and the player's last chat line. Covered are the owner and co-owner screens, scrolling of
 * the co-owner list, the follow-mode buttons that appear only for wolves, and the pickers for
 * adding a co-owner, transferring ownership and choosing a co-owner to follow.
 */
package alnoria.sharedpets.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.neoforge.client.screen.CoOwnerPetManagementScreen;
import alnoria.sharedpets.neoforge.client.screen.CoOwnerSelectionScreen;
import alnoria.sharedpets.neoforge.client.screen.OwnerPetManagementScreen;
import alnoria.sharedpets.neoforge.client.screen.PlayerSelectionScreen;
import alnoria.sharedpets.neoforge.client.screen.TransferOwnershipSelectionScreen;

class ScreenTest extends InGame {

    /**
     * Text a picker shows when it has nobody to list.
     */
    private static final String NOBODY = "No players available";

    @Test
    void collarOnAPet() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Wolf wolf = wolf(alice);
        host.play(bob);
        // Alice's use succeeds while Bob holds the client, so no screen appears yet; the use does
        // create data naming Alice as owner.
        assertEquals(InteractionResult.SUCCESS, collar(alice, wolf));
        assertNull(host.client.screen);
        assertEquals(alice.getUUID(), data(wolf).getOwnerUuid());

        host.play(alice);
        assertInstanceOf(OwnerPetManagementScreen.class, host.client.screen);
        assertTrue(host.screenTexts().contains(msg("gui.sharedpets.label.owner", "Alice")));

        share(wolf, alice, bob);
        host.play(bob);
        assertEquals(InteractionResult.SUCCESS, collar(bob, wolf));
        assertInstanceOf(CoOwnerPetManagementScreen.class, host.client.screen);
    }

    @Test
    void collarRefusedOrIgnored() {
        ServerPlayer alice = join("Alice");
        ServerPlayer eve = join("Eve");
        Wolf wolf = wolf(alice);
        host.play(eve);
        // A stranger's collar use fails on the tamed wolf and on the untamed cat, and neither
        // opens a screen.
        assertEquals(InteractionResult.FAIL, collar(eve, wolf));
        Cat stray = new Cat(host.server.overworld());
        host.server.overworld().addFreshEntity(stray);
        assertEquals(InteractionResult.FAIL, collar(eve, stray));
        assertNull(host.client.screen);

        host.play(alice);
        Wolf other = wolf(alice);
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item(new Item.Properties())));
        // A plain item passes: no screen opens and no ownership data is created.
        assertEquals(InteractionResult.PASS, alice.interactOn(other, InteractionHand.MAIN_HAND));
        assertNull(host.client.screen);
        assertNull(data(other));
    }

    @Test
    void ownerScreen() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        ServerPlayer dave = join("Dave");
        ServerPlayer erin = join("Erin");
        Wolf wolf = wolf(alice);
        share(wolf, alice, bob, carol, dave, erin);
        host.play(alice);
        collar(alice, wolf);
        List<String> texts = host.screenTexts();
        // Four co-owners but only three rows fit: the header still counts four, Erin is hidden and
        // each visible row gets one X.
        assertTrue(texts.containsAll(List.of("Owner: Alice", "Co-owners (4):", "  - Bob", "  - Carol", "  - Dave",
            "Follow mode:", "  Follow owner")), texts.toString());
        assertFalse(texts.contains("  - Erin"));
        assertEquals(List.of("Done", "X", "X", "X", "Add co-owner", "Owner", "Co-owner", "Auto", "Transfer ownership"),
            buttons());

        // Scrolling down one step moves the window by one row, so the first X now belongs to
        // Carol.
        host.client.screen.mouseScrolled(0, 0, 0, -1);
        texts = host.screenTexts();
        assertTrue(texts.containsAll(List.of("  - Carol", "  - Dave", "  - Erin")));
        assertFalse(texts.contains("  - Bob"));
        host.press("X");
        assertNull(host.client.screen);
        assertEquals(msg("message.sharedpets.coowner_removed", "Carol"), lastChat(alice));
        // Removing Carol keeps the others in their original order.
        assertEquals(List.of(bob.getUUID(), dave.getUUID(), erin.getUUID()), data(wolf).getCoOwnerUuids());

        // Each action closes the screen, so the collar is used again before the next press.
        collar(alice, wolf);
        host.press("Auto");
        assertNull(host.client.screen);
        assertEquals(FollowMode.AUTO, data(wolf).getFollowMode());
        assertEquals(msg("message.sharedpets.followmode_changed", msg("followmode.sharedpets.auto")), lastChat(alice));
        collar(alice, wolf);
        host.press("Owner");
        assertEquals(FollowMode.OWNER, data(wolf).getFollowMode());

        collar(alice, wolf);
        host.press("Transfer ownership");
        assertInstanceOf(TransferOwnershipSelectionScreen.class, host.client.screen);
    }

    @Test
    void ownerScreenWithoutRoomOrNotAWolf() {
        ServerPlayer alice = join("Alice");
        ServerPlayer[] five = IntStream.range(0, 5).mapToObj(i -> join("P" + i)).toArray(ServerPlayer[]::new);
        Cat cat = cat(alice);
        share(cat, alice, five);
        host.play(alice);
        collar(alice, cat);
        // A cat has no follow-mode buttons or text, and with five co-owners Add co-owner is gone,
        // while the four in ownerScreen still show it.
        assertEquals(List.of("Done", "X", "X", "X", "Transfer ownership"), buttons());
        assertFalse(host.screenTexts().contains("Follow mode:"));

        Wolf wolf = wolf(alice);
        collar(alice, wolf);
        Screen owner = host.client.screen;
        // The new wolf has no co-owners, so Co-owner leaves the same screen open and the mode
        // stays OWNER.
        host.press("Co-owner");
        assertSame(owner, host.client.screen);
        assertEquals(FollowMode.OWNER, data(wolf).getFollowMode());
    }

    @Test
    void coOwnerScreen() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Wolf wolf = wolf(alice);
        share(wolf, alice, bob);
        host.play(bob);
        collar(bob, wolf);
        assertEquals(List.of("Done", "Owner", "Co-owner", "Auto"), buttons());
        // With a single co-owner, Co-owner sets COOWNER with that co-owner as target at once,
        // without a picker.
        host.press("Co-owner");
        assertNull(host.client.screen);
        assertEquals(FollowMode.COOWNER, data(wolf).getFollowMode());
        assertEquals(bob.getUUID(), data(wolf).getFollowTargetUuid());
        assertEquals(msg("message.sharedpets.followmode_changed", msg("followmode.sharedpets.coowner")), lastChat(bob));

        collar(bob, wolf);
        List<String> texts = host.screenTexts();
        assertTrue(texts.containsAll(List.of(msg("gui.sharedpets.title.coowner"), "Owner: Alice", "Co-owners (1):",
            "  - Bob", "  Follow co-owner", "  Target: Bob", msg("gui.sharedpets.info.coowner_permissions"))), texts.toString());
        host.press("Auto");
        assertEquals(FollowMode.AUTO, data(wolf).getFollowMode());
        collar(bob, wolf);
        host.press("Owner");
        assertEquals(FollowMode.OWNER, data(wolf).getFollowMode());
        assertEquals(msg("message.sharedpets.followmode_changed", msg("followmode.sharedpets.owner")), lastChat(bob));
    }

    @Test
    void coOwnerScreenWithMoreCoOwnersOrNotAWolf() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        Wolf wolf = wolf(alice);
        share(wolf, alice, bob, carol);
        host.play(bob);
        collar(bob, wolf);
        // With two co-owners, Co-owner opens the picker instead and leaves the mode unchanged.
        host.press("Co-owner");
        assertInstanceOf(CoOwnerSelectionScreen.class, host.client.screen);
        assertEquals(FollowMode.OWNER, data(wolf).getFollowMode());

        Cat cat = cat(alice);
        share(cat, alice, bob);
        collar(bob, cat);
        // A cat's co-owner screen has only Done and no follow text, but still lists the owner, the
        // co-owner and the permissions note.
        assertEquals(List.of("Done"), buttons());
        List<String> texts = host.screenTexts();
        assertFalse(texts.contains("Follow mode:"));
        assertTrue(texts.containsAll(List.of("Owner: Alice", "  - Bob", msg("gui.sharedpets.info.coowner_permissions"))));
    }

    @Test
    void pickers() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        // P1 to P9 join besides Alice, Bob and Carol.
        List<ServerPlayer> players = IntStream.rangeClosed(1, 9).mapToObj(i -> join("P" + i)).toList();
        List<String> others = players.stream().map(p -> p.getName().getString()).toList();
        Wolf wolf = wolf(alice);
        share(wolf, alice, bob, carol);
        host.play(alice);
        collar(alice, wolf);
        Screen owner = host.client.screen;

        host.press("Add co-owner");
        assertInstanceOf(PlayerSelectionScreen.class, host.client.screen);
        // The add picker lists only non-members and shows eight names, P1 to P8, so P9 is cut off
        // before Cancel.
        List<String> expected = new ArrayList<>(others.subList(0, 8));
        expected.add("Cancel");
        assertEquals(expected, buttons());
        host.press("Cancel");
        // Cancel returns to the very same owner screen instance.
        assertSame(owner, host.client.screen);
        host.press("Add co-owner");
        host.press("P1");
        assertNull(host.client.screen);
        assertEquals(msg("message.sharedpets.invitation_sent", "P1"), lastChat(alice));
        // The invitation reaches P1 as one pending payload.
        assertEquals(1, players.get(0).getPendingPayloads().size());

        collar(alice, wolf);
        host.press("Transfer ownership");
        // The transfer picker lists the co-owners first and then other players, again eight names:
        // Bob, Carol and P1 to P6.
        expected = new ArrayList<>(List.of("Bob", "Carol"));
        expected.addAll(others.subList(0, 6));
        expected.add("Cancel");
        assertEquals(expected, buttons());
        host.press("Cancel");
        assertInstanceOf(OwnerPetManagementScreen.class, host.client.screen);
        host.press("Transfer ownership");
        host.press("Carol");
        assertNull(host.client.screen);
        assertEquals(msg("message.sharedpets.transfer_request_sent", "Carol"), lastChat(alice));

        collar(alice, wolf);
        owner = host.client.screen;
        host.press("Co-owner");
        assertInstanceOf(CoOwnerSelectionScreen.class, host.client.screen);
        // The follow picker lists only the co-owners.
        assertEquals(List.of("Bob", "Carol", "Cancel"), buttons());
        host.press("Cancel");
        assertSame(owner, host.client.screen);
        host.press("Co-owner");
        host.press("Carol");
        assertNull(host.client.screen);
        assertEquals(FollowMode.COOWNER, data(wolf).getFollowMode());
        assertEquals(carol.getUUID(), data(wolf).getFollowTargetUuid());
        assertEquals(msg("message.sharedpets.followmode_changed", msg("followmode.sharedpets.coowner")), lastChat(alice));
    }

    @Test
    void pickersWithNobodyToChoose() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        Wolf wolf = wolf(alice);
        share(wolf, alice, bob);
        host.play(alice);
        collar(alice, wolf);
        host.press("Add co-owner");
        // Bob, the only other player online, is already a co-owner, so the add picker has nobody
        // to offer.
        assertTrue(host.screenTexts().contains(NOBODY));
        assertEquals(List.of("Cancel"), buttons());

        // Once Bob leaves, the transfer picker is empty too, so an offline co-owner is not
        // offered.
        host.server.getPlayerList().remove(bob);
        host.press("Cancel");
        host.press("Transfer ownership");
        assertTrue(host.screenTexts().contains(NOBODY));
        assertEquals(List.of("Cancel"), buttons());
        host.press("Cancel");
        assertInstanceOf(OwnerPetManagementScreen.class, host.client.screen);
    }

    private static List<String> buttons() {
        // Returns the current screen's button labels in order; with no screen open, the null
        // screen makes this throw.
        return host.client.screen.getButtons().stream().map(Button::getMessage).map(m -> m.getString()).toList();
    }
}
