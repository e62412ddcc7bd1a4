// Plain stand-in for Minecraft's ServerPlayer, written from the mod's calls and the host's needs.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {

    private final ServerLevel level;
    /** What this player's client shows in its chat, in order. */
    private final List<Component> chat = new ArrayList<>();
    /** Payloads sent while this player's client was not joined; handled when it joins. */
    private final List<Runnable> pendingPayloads = new ArrayList<>();

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.level = level;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    public List<Component> getChat() {
        return chat;
    }

    public List<Runnable> getPendingPayloads() {
        return pendingPayloads;
    }

    /**
     * Uses the hand on an entity as the game does: the cancellable interact event first, then the
     * mob's own interaction.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event =
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        return entity instanceof Mob mob ? mob.interact(this, hand) : InteractionResult.PASS;
    }

    /** The entity comes into this player's view. */
    public void startTracking(Entity entity) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(this, entity));
    }
}
