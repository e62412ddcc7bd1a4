/*
 * Sends client-to-server requests by building each request payload and sending it over the
 * client's current connection. It also offers static helpers that push server-to-client payloads
 * to a single player. register puts the shared instance into PacketSenderHolder and the data-sync
 * method into ServerPacketSenderHolder, so callers reach both directions through those holders.
 * register must run before any holder lookup, because both holders return null until then. The
 * request methods use the Minecraft client class, so they need a running client.
 */
package alnoria.sharedpets.neoforge.network;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.neoforge.network.packet.c2s.C2SAcceptInvitationPacket;
import alnoria.sharedpets.neoforge.network.packet.c2s.C2SAddCoOwnerPacket;
import alnoria.sharedpets.neoforge.network.packet.c2s.C2SDeclineInvitationPacket;
import alnoria.sharedpets.neoforge.network.packet.c2s.C2SOpenPetGuiPacket;
import alnoria.sharedpets.neoforge.network.packet.c2s.C2SRemoveCoOwnerPacket;
import alnoria.sharedpets.neoforge.network.packet.c2s.C2SSetFollowModePacket;
import alnoria.sharedpets.neoforge.network.packet.c2s.C2STransferOwnershipPacket;
import alnoria.sharedpets.neoforge.network.packet.s2c.S2CInvitationNotificationPacket;
import alnoria.sharedpets.neoforge.network.packet.s2c.S2COpenCoOwnerGuiPacket;
import alnoria.sharedpets.neoforge.network.packet.s2c.S2COpenOwnerGuiPacket;
import alnoria.sharedpets.neoforge.network.packet.s2c.S2CSyncPetDataPacket;
import alnoria.sharedpets.neoforge.network.packet.s2c.S2CTransferNotificationPacket;

/**
 * IPacketSenderの実装とS2Cパケット送信処理
 * クライアント専用クラス（Minecraft）を含む。
 */
public class PacketSenders implements IPacketSender {

    /**
     * The single shared instance; register hands out this same object, so every request sent
     * through the holder goes through it.
     */
    private static final PacketSenders INSTANCE = new PacketSenders();

    /**
     * 送信実装を各ホルダーに登録する
     */
    public static void register() {
        PacketSenderHolder.set(INSTANCE);
        // The static method reference fits IServerPacketSender because its one method takes the
        // same player, entity UUID and data parameters.
        ServerPacketSenderHolder.set(PacketSenders::sendPetDataSync);
    }

    // === IPacketSender 実装（C2Sパケット送信）===

    @Override
    public void sendOpenPetGuiRequest(UUID entityUuid) {
        // Each request method reads getConnection and uses it at once with no null check, so it
        // assumes the client is connected to a server. The payload is wrapped in a serverbound
        // custom payload packet before sending.
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new C2SOpenPetGuiPacket(entityUuid)));
    }

    @Override
    public void sendAddCoOwnerRequest(UUID entityUuid, UUID newCoOwnerUuid) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new C2SAddCoOwnerPacket(entityUuid, newCoOwnerUuid)));
    }

    @Override
    public void sendRemoveCoOwnerRequest(UUID entityUuid, UUID coOwnerUuid) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new C2SRemoveCoOwnerPacket(entityUuid, coOwnerUuid)));
    }

    @Override
    public void sendSetFollowModeRequest(UUID entityUuid, FollowMode mode, UUID followTargetUuid) {
        // The mode and the target UUID travel together in one payload, so the server gets both in
        // a single request.
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new C2SSetFollowModePacket(entityUuid, mode, followTargetUuid)));
    }

    @Override
    public void sendAcceptInvitation(UUID invitationId) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new C2SAcceptInvitationPacket(invitationId)));
    }

    @Override
    public void sendDeclineInvitation(UUID invitationId) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new C2SDeclineInvitationPacket(invitationId)));
    }

    @Override
    public void sendTransferOwnership(UUID entityUuid, UUID newOwnerUuid) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new C2STransferOwnershipPacket(entityUuid, newOwnerUuid)));
    }

    // === S2Cパケット送信 ===

    /**
     * ペットデータ同期パケットをプレイヤーに送信
     */
    public static void sendPetDataSync(ServerPlayer player, UUID entityUuid, PetOwnershipData data) {
        // sendToPlayer targets only the given player, so each call reaches one client; syncing
        // several players takes one call per player.
        PacketDistributor.sendToPlayer(player,
                new S2CSyncPetDataPacket(entityUuid, data));
    }

    /**
     * オーナー用GUI表示パケットを送信
     */
    public static void sendOpenOwnerGui(ServerPlayer player, UUID entityUuid,
                                        PetOwnershipData data, Class<?> entityClass) {
        // The owner and co-owner GUI helpers take the same arguments and differ only in the
        // payload type they send.
        PacketDistributor.sendToPlayer(player,
                new S2COpenOwnerGuiPacket(entityUuid, data, entityClass));
    }

    /**
     * 共同オーナー用GUI表示パケットを送信
     */
    public static void sendOpenCoOwnerGui(ServerPlayer player, UUID entityUuid,
                                          PetOwnershipData data, Class<?> entityClass) {
        PacketDistributor.sendToPlayer(player,
                new S2COpenCoOwnerGuiPacket(entityUuid, data, entityClass));
    }

    /**
     * 招待通知パケットをプレイヤーに送信
     */
    public static void sendInvitationNotification(ServerPlayer target, UUID invitationId,
                                                   String ownerName, String petName) {
        PacketDistributor.sendToPlayer(target,
                new S2CInvitationNotificationPacket(invitationId, ownerName, petName));
    }

    /**
     * オーナー権移譲通知パケットをプレイヤーに送信
     */
    public static void sendTransferNotification(ServerPlayer target, UUID transferId,
                                                 String currentOwnerName, String petName) {
        // Both notification helpers send names as plain strings next to an id; they reach only the
        // one target player.
        PacketDistributor.sendToPlayer(target,
                new S2CTransferNotificationPacket(transferId, currentOwnerName, petName));
    }

}
