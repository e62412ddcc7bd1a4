/*
 * Registers every custom payload the mod exchanges, pairing each packet's type and codec with that
 * packet's static handle method. Registration happens inside NeoForge's payload-registration
 * event, under the namespace sharedpets and version "1", which NeoForge compares between client
 * and server. Seven payloads go play-to-server and five go play-to-client. Each lambda only
 * forwards the payload and context to its packet class, so all behaviour lives in those classes
 * and this class keeps no state.
 */
package alnoria.sharedpets.neoforge.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import alnoria.sharedpets.neoforge.NeoForgeLogger;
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
 * NeoForgeネットワークハンドラー
 * パケットの登録を管理
 */
public class NeoForgeNetworkHandler {

    /**
     * RegisterPayloadHandlersEventリスナー
     */
    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Every registration below goes through this single registrar, so all twelve payloads
        // share one namespace and version string. A change to any payload's wire format is only
        // caught as a mismatch if that version string changes with it.
        PayloadRegistrar registrar = event.registrar("sharedpets").versioned("1");

        // === Client to Server パケット ===

        // ペットGUI開くリクエスト
        registrar.playToServer(
                C2SOpenPetGuiPacket.TYPE,
                C2SOpenPetGuiPacket.CODEC,
                (payload, context) -> C2SOpenPetGuiPacket.handle(payload, context)
        );

        // 共同オーナー追加リクエスト
        registrar.playToServer(
                C2SAddCoOwnerPacket.TYPE,
                C2SAddCoOwnerPacket.CODEC,
                (payload, context) -> C2SAddCoOwnerPacket.handle(payload, context)
        );

        // 共同オーナー削除リクエスト
        registrar.playToServer(
                C2SRemoveCoOwnerPacket.TYPE,
                C2SRemoveCoOwnerPacket.CODEC,
                (payload, context) -> C2SRemoveCoOwnerPacket.handle(payload, context)
        );

        // フォローモード設定リクエスト
        registrar.playToServer(
                C2SSetFollowModePacket.TYPE,
                C2SSetFollowModePacket.CODEC,
                (payload, context) -> C2SSetFollowModePacket.handle(payload, context)
        );

        // 招待承諾
        registrar.playToServer(
                C2SAcceptInvitationPacket.TYPE,
                C2SAcceptInvitationPacket.CODEC,
                (payload, context) -> C2SAcceptInvitationPacket.handle(payload, context)
        );

        // 招待拒否
        registrar.playToServer(
                C2SDeclineInvitationPacket.TYPE,
                C2SDeclineInvitationPacket.CODEC,
                (payload, context) -> C2SDeclineInvitationPacket.handle(payload, context)
        );

        // オーナー権移譲
        registrar.playToServer(
                C2STransferOwnershipPacket.TYPE,
                C2STransferOwnershipPacket.CODEC,
                (payload, context) -> C2STransferOwnershipPacket.handle(payload, context)
        );

        // === Server to Client パケット ===

        // オーナー用GUI表示
        registrar.playToClient(
                S2COpenOwnerGuiPacket.TYPE,
                S2COpenOwnerGuiPacket.CODEC,
                (payload, context) -> S2COpenOwnerGuiPacket.handle(payload, context)
        );

        // 共同オーナー用GUI表示
        registrar.playToClient(
                S2COpenCoOwnerGuiPacket.TYPE,
                S2COpenCoOwnerGuiPacket.CODEC,
                (payload, context) -> S2COpenCoOwnerGuiPacket.handle(payload, context)
        );

        // ペットデータ同期
        registrar.playToClient(
                S2CSyncPetDataPacket.TYPE,
                S2CSyncPetDataPacket.CODEC,
                (payload, context) -> S2CSyncPetDataPacket.handle(payload, context)
        );

        // 招待通知
        registrar.playToClient(
                S2CInvitationNotificationPacket.TYPE,
                S2CInvitationNotificationPacket.CODEC,
                (payload, context) -> S2CInvitationNotificationPacket.handle(payload, context)
        );

        // オーナー権移譲通知
        registrar.playToClient(
                S2CTransferNotificationPacket.TYPE,
                S2CTransferNotificationPacket.CODEC,
                (payload, context) -> S2CTransferNotificationPacket.handle(payload, context)
        );

        // The count is a fixed literal and is not derived from the calls above: seven playToServer
        // plus five playToClient make twelve. Adding or removing a registration leaves this
        // message stale until the number is edited by hand.
        NeoForgeLogger.LOGGER.info("Registered 12 network packets");
    }
}
