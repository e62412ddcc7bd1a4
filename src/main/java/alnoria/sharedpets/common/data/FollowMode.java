package alnoria.sharedpets.common.data;

/**
 * Whom a shared pet follows. Wire and save data store the ordinal, so the order of the constants
 * is part of both formats.
 */
public enum FollowMode {
    /** The owner; this is the default, ordinal 0. */
    OWNER,
    /** The co-owner recorded as follow target. */
    COOWNER,
    /** The last player who interacted with the pet. */
    AUTO;

    private static final FollowMode[] VALUES = values();

    /**
     * Maps a stored ordinal back to a mode. A number out of range gives OWNER.
     */
    public static FollowMode fromOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : OWNER;
    }
}
