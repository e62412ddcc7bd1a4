/*
 * Drives tamed wolves and cats through the mod's ownership features in a live game. It covers
 * syncing ownership data to tracking players, saving that data with the entity, co-owner sitting,
 * ownership and owner lookup, and the follow, defend and attack AI. Pets are created and shared
 * through inherited helpers, and tests change the PetOwnershipData returned by share directly; the
 * AI acts on those changes at the next host tick. Private helpers turn positions, sitting flags,
 * goal lists and data fields into lists, so each check is a single assertEquals, and log captures
 * standard error around an action.
 */
package alnoria.sharedpets.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.ai.AttackSharedOwnerTargetGoal;
import alnoria.sharedpets.neoforge.ai.DefendSharedOwnerGoal;
import alnoria.sharedpets.neoforge.ai.FollowSharedOwnerGoal;
import alnoria.sharedpets.neoforge.mixin.accessor.MobGoalAccessor;
import alnoria.sharedpets.neoforge.network.PacketSenderHolder;
import alnoria.sharedpets.neoforge.registry.ModItems;
import alnoria.sharedpets.neoforge.storage.NeoForgePetDataStorage;

class PetTest extends InGame {

    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static final InteractionHand OFF = InteractionHand.OFF_HAND;

    @Test
    void dataSync() {
        ServerPlayer owner = join("Owner"), co = join("Co"), stranger = join("Stranger");
        Wolf wolf = wolf(owner);
        share(wolf, owner, co);
        for (ServerPlayer player : List.of(owner, co, stranger)) {
            player.startTracking(wolf);
        }
        // Starting to track sends one payload each to the owner and the co-owner, and none to the
        // stranger.
        assertEquals(List.of(1, 1, 0), Stream.of(owner, co, stranger).map(p -> p.getPendingPayloads().size()).toList());
        // Client and server share one cache here: blank it so only the payload can fill it.
        PetOwnershipManager.getInstance().cache(wolf.getUUID(), new PetOwnershipData());
        // Playing the co-owner delivers its pending sync payload, and that alone refills the
        // blanked cache with the owner and the single co-owner.
        host.play(co);
        assertEquals(List.of(owner.getUUID(), List.of(co.getUUID())), List.of(data(wolf).getOwnerUuid(), data(wolf).getCoOwnerUuids()));
    }

    @Test
    void dataSyncSkipsUntamedUncachedAndOwnerlessPets() {
        ServerPlayer owner = join("Owner"), co = join("Co");
        // The untamed wolf is shared anyway, the second cat has nothing cached, and the third
        // cat's cached data has a co-owner but no owner UUID; none of the three may send a sync
        // payload to either player.
        Wolf untamed = new Wolf(host.server.overworld());
        host.server.overworld().addFreshEntity(untamed);
        share(untamed, owner);
        Cat ownerless = cat(owner);
        PetOwnershipData data = new PetOwnershipData();
        data.addCoOwner(co.getUUID());
        PetOwnershipManager.getInstance().cache(ownerless.getUUID(), data);
        for (Entity pet : List.of(untamed, cat(owner), ownerless)) {
            owner.startTracking(pet);
            co.startTracking(pet);
        }
        assertEquals(List.of(), owner.getPendingPayloads());
        assertEquals(List.of(), co.getPendingPayloads());
    }

    @Test
    void openGuiRequest() {
        ServerPlayer alice = join("Alice");
        Wolf wolf = wolf(alice);
        host.play(alice);
        // log collects standard error, where the logger writes level and name: a known entity
        // gives an INFO line and an unknown UUID gives a WARN line.
        assertTrue(log(() -> PacketSenderHolder.get().sendOpenPetGuiRequest(wolf.getUUID()))
            .contains("INFO sharedpets - Player Alice requested GUI for entity " + wolf.getUUID()));
        UUID unknown = uuid();
        assertTrue(log(() -> PacketSenderHolder.get().sendOpenPetGuiRequest(unknown))
            .contains("WARN sharedpets - Player Alice tried to open GUI for non-existent entity " + unknown));
    }

    @Test
    void savedWithThePet() {
        ServerPlayer owner = join("Owner"), co1 = join("Co1"), co2 = join("Co2");
        for (TamableAnimal pet : List.of(wolf(owner), cat(owner))) {
            PetOwnershipData data = share(pet, owner, co1, co2);
            data.setFollowMode(FollowMode.COOWNER);
            data.setFollowTargetUuid(co2.getUUID());
            CompoundTag tag = new CompoundTag();
            pet.saveWithoutId(tag);
            // Blanking the cache before load means the checked data can only have come from the
            // tag.
            PetOwnershipManager.getInstance().cache(pet.getUUID(), new PetOwnershipData());
            TamableAnimal loaded = pet instanceof Wolf ? new Wolf(host.server.overworld()) : new Cat(host.server.overworld());
            loaded.load(tag);
            assertEquals(pet.getUUID(), loaded.getUUID());
            assertEquals(fields(data), fields(data(loaded)));
        }
        // The storage is also round-tripped directly, here with AUTO mode and no follow target.
        PetOwnershipData data = share(wolf(owner), owner, co1);
        data.setFollowMode(FollowMode.AUTO);
        CompoundTag tag = new CompoundTag();
        NeoForgePetDataStorage.getInstance().saveToEntity(tag, data);
        assertEquals(fields(data), fields(NeoForgePetDataStorage.getInstance().loadFromEntity(tag)));
    }

    @Test
    void petWithoutOwnershipDataSavesNone() {
        Wolf uncached = new Wolf(host.server.overworld());
        CompoundTag tag = new CompoundTag();
        // With nothing cached, no sharedpets:ownership_data key is written, and the storage reads
        // such a tag as null.
        uncached.saveWithoutId(tag);
        assertFalse(tag.contains("sharedpets:ownership_data"));
        assertNull(NeoForgePetDataStorage.getInstance().loadFromEntity(tag));
        // The new wolf takes the saved UUID, so loading the tag must still leave nothing cached
        // under that UUID.
        new Wolf(host.server.overworld()).load(tag);
        assertNull(data(uncached));
    }

    @Test
    void coOwnerSitsThePet() {
        ServerPlayer owner = join("Owner"), co = join("Co");
        for (TamableAnimal pet : List.of(wolf(owner), cat(owner))) {
            share(pet, owner, co);
            // sitting gives pose then order. A co-owner's main-hand use sets both flags and
            // records the co-owner as last interactor; an off-hand use still succeeds but changes
            // nothing.
            assertEquals(InteractionResult.SUCCESS, co.interactOn(pet, MAIN));
            assertEquals(List.of(true, true), sitting(pet));
            assertEquals(co.getUUID(), PetOwnershipManager.getInstance().getLastInteractor(pet.getUUID()));
            assertEquals(InteractionResult.SUCCESS, co.interactOn(pet, OFF));
            assertEquals(List.of(true, true), sitting(pet));
            co.interactOn(pet, MAIN);
            assertEquals(List.of(false, false), sitting(pet));

            // The owner's off hand also changes nothing, and the main hand sits the pet again
            // after the co-owner stood it up.
            assertEquals(InteractionResult.SUCCESS, owner.interactOn(pet, OFF));
            assertEquals(List.of(false, false), sitting(pet));
            assertEquals(InteractionResult.SUCCESS, owner.interactOn(pet, MAIN));
            assertEquals(List.of(true, true), sitting(pet));
        }
    }

    @Test
    void coOwnerSittingBranches() {
        ServerPlayer owner = join("Owner"), co = join("Co"), stranger = join("Stranger");
        Wolf wolf = wolf(owner);
        Cat cat = cat(owner);
        share(wolf, owner, co);
        share(cat, owner, co);
        // A stranger's use passes and leaves the wolf standing.
        assertEquals(InteractionResult.PASS, stranger.interactOn(wolf, MAIN));
        assertEquals(List.of(false, false), sitting(wolf));

        // A sneaking co-owner's use records no last interactor.
        co.setShiftKeyDown(true);
        co.interactOn(wolf, MAIN);
        assertNull(PetOwnershipManager.getInstance().getLastInteractor(wolf.getUUID()));
        co.setShiftKeyDown(false);

        // A cat co-owner with the collar in the off hand, using the empty main hand.
        co.setItemInHand(OFF, new ItemStack(ModItems.SHARED_COLLAR.value()));
        // Holding the collar in the off hand, the co-owner's main-hand use succeeds but neither
        // sits the cat nor records an interactor.
        assertEquals(InteractionResult.SUCCESS, co.interactOn(cat, MAIN));
        assertEquals(List.of(false, false), sitting(cat));
        assertNull(PetOwnershipManager.getInstance().getLastInteractor(cat.getUUID()));
    }

    @Test
    void ownershipChecks() {
        ServerPlayer owner = join("Owner"), co1 = join("Co1"), co2 = join("Co2"), stranger = join("Stranger");
        Wolf wolf = wolf(owner);
        share(wolf, owner, co1, co2);
        // isOwnedBy accepts the owner and both co-owners. getOwner returns the owner while online;
        // as players leave it falls to co1 and then co2, in the order they were shared.
        assertEquals(List.of(true, true, true, false), Stream.of(owner, co1, co2, stranger).map(wolf::isOwnedBy).toList());
        assertSame(owner, wolf.getOwner());
        host.server.getPlayerList().remove(owner);
        assertSame(co1, wolf.getOwner());
        host.server.getPlayerList().remove(co1);
        assertSame(co2, wolf.getOwner());
        // Sitting is blocked only when getOwner() is null while a co-owner is online, which getOwner() never allows.
        wolf.setInSittingPose(true);
        wolf.setOrderedToSit(true);
        assertEquals(List.of(true, true), sitting(wolf));
    }

    @Test
    void ownershipChecksWithoutDataOrOnlineMembers() {
        ServerPlayer owner = join("Owner"), other = join("Other"), co = join("Co");
        Cat uncached = cat(owner);
        // With nothing cached, the cat falls back to native ownership, so only its tamer counts.
        assertEquals(List.of(true, false), Stream.of(owner, co).map(uncached::isOwnedBy).toList());
        Wolf transferred = wolf(owner);
        // Cached data that names another owner overrides the tamer.
        share(transferred, other, co);
        assertFalse(transferred.isOwnedBy(owner));
        Cat alone = cat(owner);
        share(alone, owner, co);
        host.server.getPlayerList().remove(owner);
        host.server.getPlayerList().remove(co);
        // With the owner and the only co-owner both offline, getOwner is null, yet the cat still
        // sits.
        assertNull(alone.getOwner());
        alone.setOrderedToSit(true);
        alone.setInSittingPose(true);
        assertEquals(List.of(true, true), sitting(alone));
    }

    @Test
    void followAi() {
        ServerPlayer owner = join("Owner"), co1 = join("Co1"), co2 = join("Co2");
        // The players stand at distinct spots, so where the pet ends up shows who it follows. From
        // the origin, co1 is 20 away, co2 about 30.4 and the owner 50.
        owner.setPos(50, 0, 0);
        co1.setPos(0, 0, 20);
        co2.setPos(0, 5, -30);
        Wolf wolf = wolf(owner);
        Cat cat = cat(owner);
        assertEquals(List.of(FollowSharedOwnerGoal.class), goals(((MobGoalAccessor) wolf).getGoalSelector()));
        assertEquals(List.of(FollowSharedOwnerGoal.class), goals(((MobGoalAccessor) cat).getGoalSelector()));
        // The cat has no shared data and follows its native owner.
        assertFollows(cat, owner);

        PetOwnershipData data = share(wolf, owner, co1, co2);
        assertFollows(wolf, owner);
        data.setFollowMode(FollowMode.COOWNER);
        data.setFollowTargetUuid(co2.getUUID());
        assertFollows(wolf, co2);
        data.setFollowMode(FollowMode.AUTO);
        // In AUTO mode with no interactor, the nearest member wins: co1 at 20 beats co2 at about
        // 30.4.
        assertFollows(wolf, co1);
        // Two uses sit and then stand the wolf, leaving it in its starting pose, but they make co2
        // the last interactor, which AUTO prefers over the nearer co1.
        co2.interactOn(wolf, MAIN);
        co2.interactOn(wolf, MAIN);
        assertFollows(wolf, co2);
        data.setFollowMode(FollowMode.OWNER);
        host.server.getPlayerList().remove(owner);
        assertFollows(wolf, co1);
        // The owner online in another level is as good as absent.
        elsewhere(owner.getGameProfile()).setPos(50, 0, 0);
        assertFollows(wolf, co1);
    }

    @Test
    void followAiMovesNearerAndStaysWhenSittingLeashedOrRiding() {
        ServerPlayer near = join("Near"), far = join("Far");
        // Near is 11 blocks away and Far is 50.
        near.setPos(11, 0, 0);
        far.setPos(50, 0, 0);
        Wolf walker = wolf(near), sitter = wolf(far), leashed = wolf(far), rider = wolf(far);
        sitter.setOrderedToSit(true);
        leashed.setLeashed(true);
        rider.startRiding(walker);
        host.tick(1);
        // At 11 blocks, the walker is given a path to Near instead of being placed beside it,
        // unlike the distances of 20 and more in followAi.
        assertSame(near, walker.getNavigation().getTarget());
        for (Wolf wolf : List.of(walker, sitter, leashed, rider)) {
            assertEquals(List.of(0.0, 0.0, 0.0), pos(wolf));
        }
        // The sitting, leashed and riding wolves keep no navigation target even though their owner
        // is 50 blocks away.
        assertEquals(List.of(false, false, false), Stream.of(sitter, leashed, rider).map(w -> w.getNavigation().getTarget() != null).toList());
    }

    @Test
    void defendAndAttackAi() {
        ServerPlayer owner = join("Owner"), co = join("Co"), foe = join("Foe"), prey = join("Prey");
        ServerPlayer away = elsewhere(new GameProfile(uuid(), "Away"));
        Wolf wolf = wolf(owner);
        share(wolf, owner, co, away);
        assertEquals(List.of(DefendSharedOwnerGoal.class, AttackSharedOwnerTargetGoal.class),
            goals(((MobGoalAccessor) wolf).getTargetSelector()));
        host.tick(1);
        // A hit between members, here the owner hurting the co-owner, must set no target.
        co.hurtBy(owner);
        // A co-owner in another level, hit and hitting there, is no cause.
        away.tick();
        away.hurtBy(foe);
        foe.hurtBy(away);
        host.tick(1);
        assertNull(wolf.getTarget());
        co.hurtBy(foe);
        host.tick(1);
        // A foe hurting a same-level co-owner makes the wolf defend against it.
        assertSame(foe, wolf.getTarget());
        wolf.setTarget(null);
        prey.hurtBy(owner);
        host.tick(1);
        // A player hit by the owner becomes the wolf's attack target.
        assertSame(prey, wolf.getTarget());

        // Each member's hit is acted on once, whoever was hit or hit last.
        wolf.setTarget(null);
        owner.hurtBy(foe);
        prey.hurtBy(co);
        host.tick(1);
        // Both causes are pending in the same tick: the defend goal, listed first, takes the foe,
        // the attack goal takes the prey on the next tick, and after that nothing remains.
        assertSame(foe, wolf.getTarget());
        wolf.setTarget(null);
        host.tick(1);
        assertSame(prey, wolf.getTarget());
        wolf.setTarget(null);
        host.tick(1);
        assertNull(wolf.getTarget());
    }

    @Test
    void defendAndAttackAiSkipsSittingPetsAndFallsBackToNativeOwner() {
        ServerPlayer owner = join("Owner"), foe = join("Foe");
        Wolf sitter = wolf(owner), uncached = wolf(owner);
        share(sitter, owner);
        // The shared wolf sits, while the uncached one relies on native ownership.
        sitter.setOrderedToSit(true);
        host.tick(1);
        owner.hurtBy(foe);
        host.tick(1);
        assertNull(sitter.getTarget());
        // The sitting wolf ignores the owner's hurt, and the uncached wolf defends through its
        // native owner.
        assertSame(foe, uncached.getTarget());
        // Without cached data too, the owner's hurt and hit are acted on once each.
        uncached.setTarget(null);
        host.tick(1);
        assertNull(uncached.getTarget());
        foe.hurtBy(owner);
        host.tick(1);
        assertSame(foe, uncached.getTarget());
        uncached.setTarget(null);
        host.tick(1);
        assertNull(uncached.getTarget());
    }

    private static void assertFollows(TamableAnimal pet, ServerPlayer target) {
        // Resets the pet to the origin and ticks once; the pet must then stand exactly at the
        // target's position, which holds for the 20-block-and-longer distances these tests use.
        pet.setPos(0, 0, 0);
        host.tick(1);
        assertEquals(pos(target), pos(pet));
    }

    /** The player online in a level of its own, not the pets'. */
    private static ServerPlayer elsewhere(GameProfile profile) {
        // A new ServerLevel on the same server keeps this player out of the overworld where the
        // pets live.
        ServerPlayer player = new ServerPlayer(new ServerLevel(host.server), profile);
        host.server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    private static List<Double> pos(Entity entity) {
        return List.of(entity.getX(), entity.getY(), entity.getZ());
    }

    private static List<Boolean> sitting(TamableAnimal pet) {
        return List.of(pet.isInSittingPose(), pet.isOrderedToSit());
    }

    private static List<Class<?>> goals(GoalSelector selector) {
        // Maps each registered goal wrapper to the class of the goal it holds, in selector order.
        return selector.getAvailableGoals().stream().<Class<?>>map(goal -> goal.getGoal().getClass()).toList();
    }

    private static List<Object> fields(PetOwnershipData data) {
        // Arrays.asList is used because the owner or the follow target may be null, which List.of
        // would reject.
        return java.util.Arrays.asList(data.getOwnerUuid(), data.getCoOwnerUuids(), data.getFollowMode(), data.getFollowTargetUuid());
    }

    private static String log(Runnable action) {
        // Swaps System.err for an auto-flushing buffer during the action and restores it in
        // finally, even if the action throws; it returns everything written in the meantime.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
