/*
 * Registers the /sharedpets command tree with four leaves: accept and decline for co-owner
 * invitations, and transfer accept and transfer decline for ownership transfers. Each leaf parses
 * its ID argument as a UUID and asks the InvitationManager singleton to resolve it for the calling
 * player. The two accept paths then find the pet in the caller's level, change its ownership
 * through PetOwnershipManager and save it with PetDataHelper. All four paths then message the
 * caller and, if online, the owner.
 */
package alnoria.sharedpets.neoforge.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import alnoria.sharedpets.common.data.PendingInvitation;
import alnoria.sharedpets.common.data.PendingTransfer;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.InvitationManager;
import alnoria.sharedpets.common.manager.PetOwnershipManager;
import alnoria.sharedpets.neoforge.NeoForgeLogger;
import alnoria.sharedpets.neoforge.handler.PetDataHelper;
import alnoria.sharedpets.neoforge.network.ServerPacketSenderHolder;

/**
 * Command handler for SharedPets mod.
 * Provides /sharedpets accept, decline, and transfer commands.
 */
public class SharedPetsCommand {

    /**
     * Register SharedPets commands.
     *
     * @param dispatcher The command dispatcher to register with
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Transfer actions sit under a second literal, giving paths such as /sharedpets transfer
        // accept <id> beside /sharedpets accept <id>.
        dispatcher.register(
            Commands.literal("sharedpets")
                // Invitation accept subcommand
                .then(Commands.literal("accept")
                    .then(Commands.argument("invitationId", StringArgumentType.word())
                        .executes(context -> {
                            String idStr = StringArgumentType.getString(context, "invitationId");
                            ServerPlayer player = context.getSource().getPlayer();

                            // Parse invitation ID
                            UUID invitationId;
                            try {
                                // A malformed ID such as abc makes fromString throw
                                // IllegalArgumentException, answered with the same message used
                                // for unknown invitations.
                                invitationId = UUID.fromString(idStr);
                            } catch (IllegalArgumentException e) {
                                player.sendSystemMessage(
                                    Component.translatable("message.sharedpets.invitation_invalid")
                                );
                                // Every path returns 1, so Brigadier counts the command as run
                                // even when refused; the player learns the outcome only from the
                                // chat message.
                                return 1;
                            }

                            // Accept invitation
                            InvitationManager invManager = InvitationManager.getInstance();
                            // The caller's UUID is passed with the ID; the returned record's pet
                            // and owner UUIDs drive the rest of this handler, and null ends it
                            // below.
                            PendingInvitation invitation = invManager.acceptInvitation(
                                invitationId,
                                player.getUUID()
                            );

                            if (invitation == null) {
                                player.sendSystemMessage(
                                    Component.translatable("message.sharedpets.invitation_invalid")
                                );
                                NeoForgeLogger.LOGGER.debug(
                                    "Player {} tried to accept invalid/expired invitation {}",
                                    player.getName().getString(),
                                    invitationId
                                );
                                return 1;
                            }

                            // Get pet entity and add player as co-owner
                            Entity entity = context.getSource().getLevel()
                                .getEntity(invitation.getPetUuid());

                            // getEntity searches only the command source's level, so a pet in
                            // another dimension or not loaded there is treated as gone.
                            if (entity == null) {
                                player.sendSystemMessage(
                                    Component.translatable("message.sharedpets.invitation_invalid")
                                );
                                NeoForgeLogger.LOGGER.warn(
                                    "Pet entity {} no longer exists when accepting invitation {}",
                                    invitation.getPetUuid(),
                                    invitationId
                                );
                                return 1;
                            }

                            // Add player as co-owner
                            PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(entity);
                            // The acting owner is the one recorded in the invitation, not the
                            // caller; save, sync and notifications run only when addCoOwner
                            // reports true.
                            if (PetOwnershipManager.getInstance().addCoOwner(
                                data,
                                invitation.getOwnerUuid(),
                                player.getUUID()
                            )) {
                                // Save data
                                PetDataHelper.saveOwnershipData(entity, data);

                                // Sync to the new co-owner if a server packet sender is available
                                if (ServerPacketSenderHolder.get() != null) {
                                    // Only the new co-owner receives the updated data; when the
                                    // holder returns null, syncing is skipped but the change is
                                    // already saved.
                                    ServerPacketSenderHolder.get().sendPetDataSync(
                                        player,
                                        entity.getUUID(),
                                        data
                                    );
                                }

                                // Send success messages
                                player.sendSystemMessage(
                                    Component.translatable("message.sharedpets.invitation_accepted")
                                );

                                // Notify owner
                                ServerPlayer owner = context.getSource().getServer()
                                    .getPlayerList().getPlayer(invitation.getOwnerUuid());
                                // getPlayer gives null for an owner who is offline; they then get
                                // no message, but the new co-owner remains added.
                                if (owner != null) {
                                    // player.getName() fills the translation's placeholder with
                                    // the accepting player's name.
                                    owner.sendSystemMessage(
                                        Component.translatable(
                                            "message.sharedpets.invitation_accepted_owner",
                                            player.getName()
                                        )
                                    );
                                }

                                NeoForgeLogger.LOGGER.info(
                                    "Invitation {} accepted: {} is now co-owner of pet {}",
                                    invitationId,
                                    player.getName().getString(),
                                    invitation.getPetUuid()
                                );
                            } else {
                                // A refused addCoOwner shows the same text as a bad or unknown ID,
                                // so the player cannot tell these cases apart in chat.
                                player.sendSystemMessage(
                                    Component.translatable("message.sharedpets.invitation_invalid")
                                );
                                NeoForgeLogger.LOGGER.debug(
                                    "Failed to add co-owner via invitation {} - limit reached or already exists",
                                    invitationId
                                );
                            }

                            return 1;
                        }))
                )
                // Invitation decline subcommand
                .then(Commands.literal("decline")
                    .then(Commands.argument("invitationId", StringArgumentType.word())
                        .executes(context -> {
                            String idStr = StringArgumentType.getString(context, "invitationId");
                            ServerPlayer player = context.getSource().getPlayer();

                            // Parse invitation ID
                            UUID invitationId;
                            try {
                                invitationId = UUID.fromString(idStr);
                            } catch (IllegalArgumentException e) {
                                player.sendSystemMessage(
                                    Component.translatable("message.sharedpets.invitation_invalid")
                                );
                                return 1;
                            }

                            // Decline invitation
                            InvitationManager invManager = InvitationManager.getInstance();
                            // Declining changes no pet data; the returned record serves only to
                            // find the owner to notify.
                            PendingInvitation invitation = invManager.declineInvitation(
                                invitationId,
                                player.getUUID()
                            );

                            // A null record means the manager matched no pending invitation for
                            // this ID and caller.
                            if (invitation == null) {
                                player.sendSystemMessage(
                                    Component.translatable("message.sharedpets.invitation_invalid")
                                );
                                NeoForgeLogger.LOGGER.debug(
                                    "Player {} tried to decline invalid invitation {}",
                                    player.getName().getString(),
                                    invitationId
                                );
                                return 1;
                            }

                            // Send decline messages
                            player.sendSystemMessage(
                                Component.translatable("message.sharedpets.invitation_declined")
                            );

                            // Notify owner
                            ServerPlayer owner = context.getSource().getServer()
                                .getPlayerList().getPlayer(invitation.getOwnerUuid());
                            // An offline owner simply misses the notice; the decline is still
                            // logged.
                            if (owner != null) {
                                owner.sendSystemMessage(
                                    Component.translatable(
                                        "message.sharedpets.invitation_declined_owner",
                                        player.getName()
                                    )
                                );
                            }

                            NeoForgeLogger.LOGGER.info(
                                "Invitation {} declined by {}",
                                invitationId,
                                player.getName().getString()
                            );

                            return 1;
                        }))
                )
                // Transfer ownership subcommand
                .then(Commands.literal("transfer")
                    .then(Commands.literal("accept")
                        .then(Commands.argument("transferId", StringArgumentType.word())
                            .executes(context -> {
                                String idStr = StringArgumentType.getString(context, "transferId");
                                ServerPlayer player = context.getSource().getPlayer();

                                // Parse transfer ID
                                UUID transferId;
                                try {
                                    // Transfer IDs parse like invitation IDs, but failures use the
                                    // transfer_invalid key.
                                    transferId = UUID.fromString(idStr);
                                } catch (IllegalArgumentException e) {
                                    player.sendSystemMessage(
                                        Component.translatable("message.sharedpets.transfer_invalid")
                                    );
                                    return 1;
                                }

                                // Accept transfer
                                InvitationManager invManager = InvitationManager.getInstance();
                                // Keyed by transferId and the caller's UUID; a null result stops
                                // the handler before any entity lookup.
                                PendingTransfer transfer = invManager.acceptTransfer(
                                    transferId,
                                    player.getUUID()
                                );

                                if (transfer == null) {
                                    player.sendSystemMessage(
                                        Component.translatable("message.sharedpets.transfer_invalid")
                                    );
                                    NeoForgeLogger.LOGGER.debug(
                                        "Player {} tried to accept invalid/expired transfer {}",
                                        player.getName().getString(),
                                        transferId
                                    );
                                    return 1;
                                }

                                // Get pet entity and transfer ownership
                                Entity entity = context.getSource().getLevel()
                                    .getEntity(transfer.getPetUuid());

                                // The same level-only lookup applies, so the caller must be in the
                                // pet's level for the transfer to go through.
                                if (entity == null) {
                                    player.sendSystemMessage(
                                        Component.translatable("message.sharedpets.transfer_invalid")
                                    );
                                    NeoForgeLogger.LOGGER.warn(
                                        "Pet entity {} no longer exists when accepting transfer {}",
                                        transfer.getPetUuid(),
                                        transferId
                                    );
                                    return 1;
                                }

                                // Transfer ownership
                                PetOwnershipData data = PetDataHelper.getOrCreateOwnershipData(entity);
                                // The current owner stored in the transfer record is passed as the
                                // old owner and the caller as the new owner; the data is saved
                                // only when this returns true.
                                if (PetOwnershipManager.getInstance().transferOwnership(
                                    data,
                                    transfer.getCurrentOwnerUuid(),
                                    player.getUUID()
                                )) {
                                    // Save data
                                    PetDataHelper.saveOwnershipData(entity, data);

                                    // Send success messages
                                    player.sendSystemMessage(
                                        Component.translatable("message.sharedpets.transfer_accepted")
                                    );

                                    // Notify old owner
                                    ServerPlayer oldOwner = context.getSource().getServer()
                                        .getPlayerList().getPlayer(transfer.getCurrentOwnerUuid());
                                    // The old owner's message takes two arguments, the new owner's
                                    // name and the pet name stored in the transfer record, so the
                                    // entity is not needed for the name.
                                    if (oldOwner != null) {
                                        oldOwner.sendSystemMessage(
                                            Component.translatable(
                                                "message.sharedpets.transfer_accepted_owner",
                                                player.getName(),
                                                transfer.getPetName()
                                            )
                                        );
                                    }

                                    NeoForgeLogger.LOGGER.info(
                                        "Transfer {} accepted: {} is now owner of pet {}",
                                        transferId,
                                        player.getName().getString(),
                                        transfer.getPetUuid()
                                    );
                                } else {
                                    player.sendSystemMessage(
                                        Component.translatable("message.sharedpets.transfer_invalid")
                                    );
                                    NeoForgeLogger.LOGGER.debug(
                                        "Failed to transfer ownership via transfer {}",
                                        transferId
                                    );
                                }

                                return 1;
                            }))
                    )
                    .then(Commands.literal("decline")
                        .then(Commands.argument("transferId", StringArgumentType.word())
                            .executes(context -> {
                                String idStr = StringArgumentType.getString(context, "transferId");
                                ServerPlayer player = context.getSource().getPlayer();

                                // Parse transfer ID
                                UUID transferId;
                                try {
                                    transferId = UUID.fromString(idStr);
                                } catch (IllegalArgumentException e) {
                                    player.sendSystemMessage(
                                        Component.translatable("message.sharedpets.transfer_invalid")
                                    );
                                    return 1;
                                }

                                // Decline transfer
                                InvitationManager invManager = InvitationManager.getInstance();
                                // As with invitation decline, the pet's data is untouched; the
                                // record supplies the owner and pet name for the notice.
                                PendingTransfer transfer = invManager.declineTransfer(
                                    transferId,
                                    player.getUUID()
                                );

                                if (transfer == null) {
                                    player.sendSystemMessage(
                                        Component.translatable("message.sharedpets.transfer_invalid")
                                    );
                                    NeoForgeLogger.LOGGER.debug(
                                        "Player {} tried to decline invalid transfer {}",
                                        player.getName().getString(),
                                        transferId
                                    );
                                    return 1;
                                }

                                // Send decline messages
                                player.sendSystemMessage(
                                    Component.translatable("message.sharedpets.transfer_declined")
                                );

                                // Notify old owner
                                ServerPlayer oldOwner = context.getSource().getServer()
                                    .getPlayerList().getPlayer(transfer.getCurrentOwnerUuid());
                                // An offline current owner gets no notice, and the decline still
                                // stands.
                                if (oldOwner != null) {
                                    oldOwner.sendSystemMessage(
                                        Component.translatable(
                                            "message.sharedpets.transfer_declined_owner",
                                            player.getName(),
                                            transfer.getPetName()
                                        )
                                    );
                                }

                                NeoForgeLogger.LOGGER.info(
                                    "Transfer {} declined by {}",
                                    transferId,
                                    player.getName().getString()
                                );

                                return 1;
                            }))
                    )
                )
        );
    }
}
