/*
 * Base class for game-level tests. Its static helpers join players, spawn tamed wolves and cats in
 * the overworld, put ownership data straight into the mod's cache, use the collar on a pet, and
 * read chat back as plain text. Subclasses inherit emptyWorld as a JUnit before-each method, so
 * each of their tests starts from a reset host.
 */
package alnoria.sharedpets.neoforge;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Host;

import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.registry.ModItems;

/**
 * The game as the tests play it: the host booted once with the mod, emptied before each test.
 */
abstract class InGame {

    /**
     * A static field, so all tests of all subclasses share one host.
     */
    static final Host host = Host.get();

    @BeforeEach
    void emptyWorld() {
        host.reset();
    }

    static ServerPlayer join(String name) {
        return host.join(name);
    }

    /**
     * The pet is tamed before it is added to the overworld, and the same instance is returned for
     * the test to use.
     */
    static <T extends TamableAnimal> T tamed(T pet, ServerPlayer owner) {
        pet.tame(owner);
        host.server.overworld().addFreshEntity(pet);
        return pet;
    }

    static Wolf wolf(ServerPlayer owner) {
        return tamed(new Wolf(host.server.overworld()), owner);
    }

    static Cat cat(ServerPlayer owner) {
        return tamed(new Cat(host.server.overworld()), owner);
    }

    /** Records the pet's owner and co-owners as the mod's cache holds them. */
    static PetOwnershipData share(Entity pet, ServerPlayer owner, ServerPlayer... coOwners) {
        // This bypasses PetOwnershipManager's rules. A repeated or sixth co-owner is dropped
        // silently, because addCoOwner's result is ignored.
        PetOwnershipData data = new PetOwnershipData();
        data.setOwnerUuid(owner.getUUID());
        for (ServerPlayer coOwner : coOwners) {
            data.addCoOwner(coOwner.getUUID());
        }
        PetOwnershipManager.getInstance().cache(pet.getUUID(), data);
        return data;
    }

    static PetOwnershipData data(Entity pet) {
        // Null when nothing is cached for the pet.
        return PetOwnershipManager.getInstance().getCached(pet.getUUID());
    }

    /** The player uses the shared collar on the pet. */
    static InteractionResult collar(ServerPlayer player, Entity pet) {
        // Replaces whatever the player was holding in the main hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHARED_COLLAR.value()));
        return player.interactOn(pet, InteractionHand.MAIN_HAND);
    }

    static String msg(String key, Object... args) {
        // Resolves the key to its display text, so tests compare chat with what the player was
        // actually shown.
        return Component.translatable(key, args).getString();
    }

    static String chat(ServerPlayer player) {
        // Joins the lines with newlines, so a player who was told nothing gives "".
        return player.getChat().stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    static String lastChat(ServerPlayer player) {
        // Gives "" rather than failing when the chat is empty.
        return player.getChat().isEmpty() ? "" : player.getChat().get(player.getChat().size() - 1).getString();
    }

    /** The command behind the newest chat part showing this text. */
    static String newestChatCommand(ServerPlayer player, String text) {
        List<String> commands = host.chatCommands(player, text);
        return commands.get(commands.size() - 1);
    }

    static UUID uuid() {
        return UUID.randomUUID();
    }
}
