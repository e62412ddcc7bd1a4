package alnoria.sharedpets.neoforge.network;

import java.util.UUID;

import alnoria.sharedpets.common.data.FollowMode;

/**
 * クライアントサイドからサーバーへのパケット送信インターフェース
 */
public interface IPacketSender {

    /** C2Sパケット: GUI表示リクエスト */
    void sendOpenPetGuiRequest(UUID entityUuid);

    /** C2Sパケット: 共同オーナー追加リクエスト */
    void sendAddCoOwnerRequest(UUID entityUuid, UUID newCoOwnerUuid);

    /** C2Sパケット: 共同オーナー削除リクエスト */
    void sendRemoveCoOwnerRequest(UUID entityUuid, UUID coOwnerUuid);

    /** C2Sパケット: フォローモード設定リクエスト */
    void sendSetFollowModeRequest(UUID entityUuid, FollowMode mode, UUID followTargetUuid);

    /** C2Sパケット: 招待承諾 */
    void sendAcceptInvitation(UUID invitationId);

    /** C2Sパケット: 招待拒否 */
    void sendDeclineInvitation(UUID invitationId);

    /** C2Sパケット: オーナー権移譲リクエスト */
    void sendTransferOwnership(UUID entityUuid, UUID newOwnerUuid);
}
