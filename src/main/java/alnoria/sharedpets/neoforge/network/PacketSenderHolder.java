/*
 * Static slot for the client-to-server sender; get returns null until set has been called.
 */
package alnoria.sharedpets.neoforge.network;

/**
 * IPacketSenderのホルダー
 * PacketSenders.register() で初期化される。
 */
public class PacketSenderHolder {
    private static IPacketSender instance;

    public static void set(IPacketSender sender) {
        instance = sender;
    }

    public static IPacketSender get() {
        return instance;
    }
}
