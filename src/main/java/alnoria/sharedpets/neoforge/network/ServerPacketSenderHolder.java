/*
 * Static slot for the server-to-client sync sender, filled by PacketSenders.register; it is null
 * until then.
 */
package alnoria.sharedpets.neoforge.network;

/**
 * IServerPacketSenderのホルダー
 */
public class ServerPacketSenderHolder {
    private static IServerPacketSender instance;

    public static void set(IServerPacketSender sender) {
        instance = sender;
    }

    public static IServerPacketSender get() {
        return instance;
    }
}
