/*
 * Starts the mod on NeoForge. The constructor registers items and network payloads on the mod
 * event bus, then registers this instance on the game event bus so its two subscriber methods run.
 * Commands are added when the server fires its command registration event. Every 20 server ticks
 * it takes the expired invitations and ownership transfers from the InvitationManager singleton,
 * sends a translated system message to the owner of each one if that owner is online, and logs
 * every expiry.
 */
package alnoria.sharedpets.neoforge;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import alnoria.sharedpets.common.data.PendingInvitation;
import alnoria.sharedpets.common.data.PendingTransfer;
import alnoria.sharedpets.common.manager.InvitationManager;
import alnoria.sharedpets.neoforge.command.SharedPetsCommand;
import alnoria.sharedpets.neoforge.network.NeoForgeNetworkHandler;
import alnoria.sharedpets.neoforge.network.PacketSenders;
import alnoria.sharedpets.neoforge.registry.ModItems;

@Mod(SharedPetsNeoForge.MOD_ID)
public class SharedPetsNeoForge {

    public static final String MOD_ID = "sharedpets";

    public SharedPetsNeoForge(IEventBus modEventBus) {
        // Register mod items
        ModItems.register(modEventBus);

        // Register network handlers
        PacketSenders.register();  // Register common network packets
        // The handler is only attached here; it runs later, when the mod bus fires its payload
        // registration event.
        modEventBus.addListener(NeoForgeNetworkHandler::onRegisterPayloadHandlers);

        // Register event listeners (NeoForge-specific)
        NeoForge.EVENT_BUS.register(this);

        NeoForgeLogger.LOGGER.info("Shared Pets initializing...");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Register commands
        SharedPetsCommand.register(event.getDispatcher());
        NeoForgeLogger.LOGGER.info("Commands registered");
    }

    /**
     * Runs after every server tick, but the modulo test lets only ticks 0, 20, 40 and so on
     * through, so the manager is polled once per 20 ticks.
     */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Process expired invitations and transfers every second (20 ticks)
        if (event.getServer().getTickCount() % 20 == 0) {
            // Handle expired pet ownership invitations
            List<PendingInvitation> expiredInvitations = InvitationManager.getInstance().tickAndGetExpired();

            for (PendingInvitation inv : expiredInvitations) {
                // Notify the pet owner that invitation expired
                ServerPlayer owner = event.getServer().getPlayerList().getPlayer(inv.getOwnerUuid());
                // getPlayer gives null for an owner who is offline; that expiry is then only
                // logged, with no message.
                if (owner != null) {
                    // The target is passed as its raw UUID string, not a player name, as the
                    // translation argument.
                    owner.sendSystemMessage(Component.translatable(
                        "message.sharedpets.invitation_expired",
                        inv.getTargetUuid().toString()
                    ));
                }

                NeoForgeLogger.LOGGER.info("Invitation {} expired (owner: {}, target: {})",
                    inv.getInvitationId(),
                    inv.getOwnerUuid(),
                    inv.getTargetUuid()
                );
            }

            // Handle expired ownership transfers
            List<PendingTransfer> expiredTransfers =
                InvitationManager.getInstance().tickAndGetExpiredTransfers();

            // Transfers get the same handling as invitations, but the message goes to the current
            // owner.
            for (PendingTransfer transfer : expiredTransfers) {
                // Notify the current owner that transfer expired
                ServerPlayer owner = event.getServer().getPlayerList().getPlayer(
                    transfer.getCurrentOwnerUuid()
                );
                if (owner != null) {
                    owner.sendSystemMessage(Component.translatable(
                        "message.sharedpets.transfer_expired",
                        transfer.getTargetOwnerUuid().toString()
                    ));
                }

                NeoForgeLogger.LOGGER.info("Transfer {} expired (owner: {}, target: {})",
                    transfer.getTransferId(),
                    transfer.getCurrentOwnerUuid(),
                    transfer.getTargetOwnerUuid()
                );
            }
        }
    }
}
