package alnoria.sharedpets.common.client;

/**
 * Holds the client's screen opener, so common code can open screens without client classes.
 */
public class ClientProxy {
    /**
     * This is null until client setup sets it, and always null on a dedicated server.
     */
    private static IScreenOpener screenOpener;

    public static void setScreenOpener(IScreenOpener opener) {
        screenOpener = opener;
    }

    public static IScreenOpener getScreenOpener() {
        return screenOpener;
    }
}
