// Plain stand-in for NeoForge's IPayloadContext, written from the mod's calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {

    /** Runs the task on the receiving side's thread of work (here the one thread). */
    void enqueueWork(Runnable task);

    /** The receiving side's player: the sender on the server, the client's own player on the client. */
    Player player();
}
