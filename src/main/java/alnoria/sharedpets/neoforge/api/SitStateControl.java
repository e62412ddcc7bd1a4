package alnoria.sharedpets.neoforge.api;

/**
 * Thread-local flag marking that a co-owner is currently changing the pet's state.
 */
public class SitStateControl {
    
    /**
     * Each thread sees its own flag, starting as false until that thread sets it.
     */
    private static final ThreadLocal<Boolean> coOwnerChangingState = ThreadLocal.withInitial(() -> false);
    
    /**
     * Sets the co-owner changing state for the current thread
     */
    public static void setCoOwnerChanging(boolean changing) {
        coOwnerChangingState.set(changing);
    }
    
    /**
     * Checks if currently in co-owner changing state
     */
    public static boolean isCoOwnerChanging() {
        return coOwnerChangingState.get();
    }
    
    /**
     * Clears the state and removes the ThreadLocal value
     */
    public static void clear() {
        // remove() drops this thread's entry, so the next get() on this thread returns the initial
        // false.
        coOwnerChangingState.remove();
    }
}
