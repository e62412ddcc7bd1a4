package alnoria.sharedpets.neoforge.network;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import alnoria.sharedpets.common.data.PetOwnershipData;

/**
 * サーバーサイドからクライアントへのパケット送信インターフェース
 */
public interface IServerPacketSender {

    /** S2Cパケット: ペットデータ同期 */
    void sendPetDataSync(ServerPlayer player, UUID entityUuid, PetOwnershipData data);
}
