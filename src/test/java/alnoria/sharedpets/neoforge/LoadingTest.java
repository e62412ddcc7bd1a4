/*
 * Checks that the mod is wired into the game after loading. It verifies that the client and server
 * packet senders are installed, that twelve custom payloads are registered, that the shared collar
 * item is registered in exactly one creative tab, and that the client screen opener works. Every
 * test drives the running game through the inherited host: it joins players by name, then reads
 * their chat and screen texts. Payload codecs are checked by encoding each packet into a fresh
 * buffer, decoding it back and comparing the copy with the original.
 */
package alnoria.sharedpets.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import alnoria.sharedpets.common.client.ClientProxy;
import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.client.screen.ScreenOpener;
import alnoria.sharedpets.neoforge.item.SharedCollarItem;
import alnoria.sharedpets.neoforge.network.PacketSenderHolder;
import alnoria.sharedpets.neoforge.network.PacketSenders;
import alnoria.sharedpets.neoforge.network.ServerPacketSenderHolder;
import alnoria.sharedpets.neoforge.network.packet.c2s.*;
import alnoria.sharedpets.neoforge.network.packet.s2c.*;
import alnoria.sharedpets.neoforge.registry.ModItemsRef;

class LoadingTest extends InGame {

    @Test
    void modLoads() {
        // The client-side holder must hold the mod's PacketSenders, and a server-side sender must
        // be present too; other tests send their requests through these holders.
        assertInstanceOf(PacketSenders.class, PacketSenderHolder.get());
        assertNotNull(ServerPacketSenderHolder.get());
        // The payload listener ran on the mod bus, and the game listeners answer on the game bus.
        assertEquals(12, NetworkRegistry.getPayloads().size());
        // A random UUID matches no pending invitation, so the accept subcommand must answer with
        // the invalid-invitation message, which also shows the command was registered.
        ServerPlayer alice = join("Alice");
        host.command(alice, "/sharedpets accept " + UUID.randomUUID());
        assertEquals(msg("message.sharedpets.invitation_invalid"), lastChat(alice));
    }

    @Test
    void sharedCollarItem() {
        // Looking the item up by registry id and comparing it with ModItemsRef shows that both
        // paths reach the same instance.
        Item collar = host.items.get(Identifier.fromNamespaceAndPath("sharedpets", "shared_collar"));
        assertInstanceOf(SharedCollarItem.class, collar);
        assertEquals(1, collar.getDefaultMaxStackSize());
        assertSame(collar, ModItemsRef.getSharedCollar());
        // Every creative tab is visited: the collar must be in TOOLS_AND_UTILITIES and in no other
        // tab, and the tab's name labels a failing check.
        host.creativeTabs.forEach((tab, items) ->
            assertEquals(tab.equals(CreativeModeTabs.TOOLS_AND_UTILITIES), items.contains(collar), tab.toString()));
        assertEquals("Shared Collar", msg("item.sharedpets.shared_collar"));
    }

    @Test
    void payloadRegistration() {
        Map<Identifier, NetworkRegistry.Entry<?>> payloads = NetworkRegistry.getPayloads();
        // Seven payloads go client to server and five go server to client, which adds up to the
        // twelve counted in modLoads.
        assertEquals(7, payloads.values().stream().filter(NetworkRegistry.Entry::toServer).count());
        assertEquals(5, payloads.values().stream().filter(entry -> !entry.toServer()).count());
        payloads.forEach((id, entry) -> {
            assertEquals("sharedpets", id.namespace());
            assertEquals("1", entry.version());
        });

        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        // Each packet must decode equal to itself. The follow-mode packet is sent once with a
        // target and once with a null target, so both encodings are covered.
        for (CustomPacketPayload payload : List.of(new C2SOpenPetGuiPacket(a), new C2SAddCoOwnerPacket(a, b),
                new C2SRemoveCoOwnerPacket(a, b), new C2SSetFollowModePacket(a, FollowMode.COOWNER, b),
                new C2SSetFollowModePacket(a, FollowMode.AUTO, null), new C2SAcceptInvitationPacket(a),
                new C2SDeclineInvitationPacket(a), new C2STransferOwnershipPacket(a, b),
                new S2CInvitationNotificationPacket(a, "Alice", "Wolf"), new S2CTransferNotificationPacket(a, "Bob", "Rex"))) {
            assertEquals(payload, roundTrip(payload));
        }

        // Two co-owners are stored, so the list check also covers order and more than one entry.
        PetOwnershipData data = new PetOwnershipData();
        data.setOwnerUuid(a);
        data.addCoOwner(b);
        data.addCoOwner(UUID.randomUUID());
        data.setFollowMode(FollowMode.COOWNER);
        data.setFollowTargetUuid(b);
        for (CustomPacketPayload payload : List.of(new S2COpenOwnerGuiPacket(a, "net.minecraft.Wolf", data),
                new S2COpenCoOwnerGuiPacket(a, "net.minecraft.Cat", data), new S2CSyncPetDataPacket(a, data))) {
            CustomPacketPayload copy = roundTrip(payload);
            // Picks the decoded PetOwnershipData out of whichever of the three packet types came
            // back.
            PetOwnershipData read = copy instanceof S2COpenOwnerGuiPacket p ? p.data()
                : copy instanceof S2COpenCoOwnerGuiPacket p ? p.data() : ((S2CSyncPetDataPacket) copy).data();
            // Removing each side's data text from its packet's string leaves the packet's other
            // fields, which must match as text; the data itself is compared field by field on the
            // next line.
            assertEquals(payload.toString().replace(data.toString(), ""), copy.toString().replace(read.toString(), ""));
            assertEquals(List.of(a, data.getCoOwnerUuids(), FollowMode.COOWNER, b),
                List.of(read.getOwnerUuid(), read.getCoOwnerUuids(), read.getFollowMode(), read.getFollowTargetUuid()));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(T payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec =
            (StreamCodec<? super RegistryFriendlyByteBuf, T>) NetworkRegistry.getPayloads().get(payload.type().id()).codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    @Test
    void clientSetup() {
        assertInstanceOf(ScreenOpener.class, ClientProxy.getScreenOpener());
        ServerPlayer alice = join("Alice");
        // As the tests show, host.play hands the client side to this player and delivers its
        // pending payloads; the screen is opened with empty data for a wolf class name.
        host.play(alice);
        ClientProxy.getScreenOpener().openOwnerScreen(UUID.randomUUID(), new PetOwnershipData(),
            net.minecraft.world.entity.animal.wolf.Wolf.class.getName());
        assertEquals(msg("gui.sharedpets.title.owner"), host.screenTexts().get(0));
    }
}
