package alnoria.sharedpets.common.data;

/**
 * Converts ownership data to and from a platform's save format T.
 */
public interface IPetDataStorage<T> {

    T serialize(PetOwnershipData data);

    PetOwnershipData deserialize(T data);

    /**
     * Whether the given saved data holds ownership data at all.
     */
    boolean hasOwnershipData(T data);
}
