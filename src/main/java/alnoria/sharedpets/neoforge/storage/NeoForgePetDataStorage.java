/*
 * Converts pet ownership data (owner, co-owners, follow mode, follow target) to and from entity
 * save data, in two layouts. One layout is a CompoundTag, through serialize/deserialize and the
 * CompoundTag helpers. The other is flat ValueOutput/ValueInput fields. Both sit under the
 * "sharedpets:ownership_data" key, but their field layouts differ, so data saved through one path
 * is read back only by that path's loader. UUIDs are stored as four-int arrays in both.
 */
package alnoria.sharedpets.neoforge.storage;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.IPetDataStorage;
import alnoria.sharedpets.common.data.PetOwnershipData;

/**
 * NeoForge実装：IPetDataStorage for CompoundTag
 */
public class NeoForgePetDataStorage implements IPetDataStorage<CompoundTag> {
    
    /**
     * Single shared instance; the class keeps no mutable state, so one instance serves every
     * caller.
     */
    private static final NeoForgePetDataStorage INSTANCE = new NeoForgePetDataStorage();
    
    // NBTキー定数
    private static final String KEY_OWNER = "Owner";
    private static final String KEY_CO_OWNERS = "CoOwners";
    /**
     * Stored as the FollowMode ordinal, so reordering that enum's constants changes what saved
     * values mean.
     */
    private static final String KEY_FOLLOW_MODE = "FollowMode";
    private static final String KEY_FOLLOW_TARGET = "FollowTarget";
    
    private NeoForgePetDataStorage() {
    }
    
    public static NeoForgePetDataStorage getInstance() {
        return INSTANCE;
    }
    
    /**
     * UUIDをint配列に変換
     */
    private static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        // Splits the UUID into four ints from high to low bits, e.g. most = 0x0000000100000002
        // gives {1, 2}.
        return new int[]{(int)(most >> 32), (int)most, (int)(least >> 32), (int)least};
    }
    
    /**
     * int配列からUUIDに変換
     */
    private static UUID intArrayToUuid(int[] ints) {
        if (ints.length == 4) {
            // The low int is masked to avoid sign extension: without 0xFFFFFFFFL, ints[1] = -1
            // would set all 64 bits and wipe out ints[0].
            long most = ((long)ints[0] << 32) | (ints[1] & 0xFFFFFFFFL);
            long least = ((long)ints[2] << 32) | (ints[3] & 0xFFFFFFFFL);
            return new UUID(most, least);
        }
        // An array of any length other than four yields null, and callers then skip the value.
        return null;
    }
    
    /**
     * UUIDをIntArrayTagに保存
     */
    private static IntArrayTag createUuidTag(UUID uuid) {
        return new IntArrayTag(uuidToIntArray(uuid));
    }
    
    /**
     * Tag型からUUIDを安全に読み取る
     */
    private static UUID readUuidTag(Tag tag) {
        if (tag instanceof IntArrayTag intArrayTag) {
            int[] ints = intArrayTag.getAsIntArray();
            return intArrayToUuid(ints);
        }
        // Any tag other than an IntArrayTag, such as a string UUID, reads as null instead of
        // throwing.
        return null;
    }
    
    @Override
    public CompoundTag serialize(PetOwnershipData data) {
        CompoundTag tag = new CompoundTag();
        
        // オーナー（IntArrayTagとして保存）
        if (data.getOwnerUuid() != null) {
            // With no owner the key is left out entirely, and deserialize then keeps the default
            // owner of a new PetOwnershipData.
            tag.put(KEY_OWNER, createUuidTag(data.getOwnerUuid()));
        }
        
        // 共有者リスト（各共有者もIntArrayTagで保存）
        ListTag coOwnersList = new ListTag();
        for (UUID coOwner : data.getCoOwnerUuids()) {
            // Each co-owner is wrapped in a compound under "UUID", which is the shape deserialize
            // expects.
            CompoundTag coOwnerTag = new CompoundTag();
            coOwnerTag.put("UUID", createUuidTag(coOwner));
            coOwnersList.add(coOwnerTag);
        }
        // The list is always written, even when it is empty.
        tag.put(KEY_CO_OWNERS, coOwnersList);
        
        // 追従モード
        tag.putInt(KEY_FOLLOW_MODE, data.getFollowMode().ordinal());
        
        // 追従ターゲット（IntArrayTagで保存）
        if (data.getFollowTargetUuid() != null) {
            tag.put(KEY_FOLLOW_TARGET, createUuidTag(data.getFollowTargetUuid()));
        }
        
        return tag;
    }
    
    @Override
    public PetOwnershipData deserialize(CompoundTag nbt) {
        // Each field starts from PetOwnershipData's defaults and is overwritten only when a
        // well-formed value is present; malformed entries are skipped silently.
        PetOwnershipData data = new PetOwnershipData();
        
        // オーナー（Tag型で安全に読み取る）
        if (nbt.contains(KEY_OWNER)) {
            Tag ownerTag = nbt.get(KEY_OWNER);
            if (ownerTag != null) {
                UUID uuid = readUuidTag(ownerTag);
                if (uuid != null) {
                    data.setOwnerUuid(uuid);
                }
            }
        }
        
        // 共有者リスト（Tag型で安全に読み取る）
        if (nbt.contains(KEY_CO_OWNERS)) {
            Tag rawListTag = nbt.get(KEY_CO_OWNERS);
            if (rawListTag instanceof ListTag coOwnersList) {
                for (int i = 0; i < coOwnersList.size(); i++) {
                    // Entries that are not compounds give an empty Optional and are skipped.
                    coOwnersList.getCompound(i).ifPresent(coOwnerTag -> {
                        if (coOwnerTag.contains("UUID")) {
                            Tag uuidTag = coOwnerTag.get("UUID");
                            if (uuidTag != null) {
                                UUID coOwnerUuid = readUuidTag(uuidTag);
                                if (coOwnerUuid != null) {
                                    data.addCoOwner(coOwnerUuid);
                                }
                            }
                        }
                    });
                }
            }
        }
        
        // 追従モード
        nbt.getInt(KEY_FOLLOW_MODE).ifPresent(ordinal -> {
            data.setFollowMode(FollowMode.fromOrdinal(ordinal));
        });
        
        // 追従ターゲット（Tag型で安全に読み取る）
        if (nbt.contains(KEY_FOLLOW_TARGET)) {
            Tag targetTag = nbt.get(KEY_FOLLOW_TARGET);
            if (targetTag != null) {
                UUID uuid = readUuidTag(targetTag);
                if (uuid != null) {
                    data.setFollowTargetUuid(uuid);
                }
            }
        }
        
        return data;
    }
    
    @Override
    public boolean hasOwnershipData(CompoundTag nbt) {
        // Checks the wrapper key, so it expects the whole entity tag, not the tag produced by
        // serialize; a null tag gives false.
        return nbt != null && nbt.contains("sharedpets:ownership_data");
    }
    
    /**
     * CompoundTagとして保存する場合のヘルパー
     */
    public void saveToEntity(CompoundTag entityTag, PetOwnershipData data) {
        CompoundTag ownershipTag = serialize(data);
        // Replaces any ownership data already stored under this key.
        entityTag.put("sharedpets:ownership_data", ownershipTag);
    }
    
    /**
     * CompoundTagとして読み込む場合のヘルパー
     */
    public PetOwnershipData loadFromEntity(CompoundTag entityTag) {
        if (hasOwnershipData(entityTag)) {
            Tag ownershipTagRaw = entityTag.get("sharedpets:ownership_data");
            if (ownershipTagRaw instanceof CompoundTag ownershipTag) {
                return deserialize(ownershipTag);
            }
        }
        // Null when the key is absent or holds something other than a compound.
        return null;
    }
    
    /**
     * ValueOutput用のヘルパー
     */
    public void saveToEntity(ValueOutput output, PetOwnershipData data) {
        // 各項目を直接ValueOutputに記録
        ValueOutput ownershipOutput = output.child("sharedpets:ownership_data");
        
        if (data.getOwnerUuid() != null) {
            ownershipOutput.putIntArray(KEY_OWNER, uuidToIntArray(data.getOwnerUuid()));
        }
        
        List<UUID> coOwners = data.getCoOwnerUuids();
        // Co-owners are written as a count plus indexed keys CoOwner_0..CoOwner_(n-1), not as a
        // list, because this layout stores only flat fields.
        ownershipOutput.putInt("CoOwnerCount", coOwners.size());
        for (int i = 0; i < coOwners.size(); i++) {
            ownershipOutput.putIntArray("CoOwner_" + i, uuidToIntArray(coOwners.get(i)));
        }
        
        ownershipOutput.putInt(KEY_FOLLOW_MODE, data.getFollowMode().ordinal());
        
        if (data.getFollowTargetUuid() != null) {
            ownershipOutput.putIntArray(KEY_FOLLOW_TARGET, uuidToIntArray(data.getFollowTargetUuid()));
        }
    }
    
    /**
     * ValueInput用のヘルパー
     */
    public PetOwnershipData loadFromEntity(ValueInput input) {
        // ValueInput用のヘルパー: 安全にチェックして取得
        ValueInput ownershipInput = input.childOrEmpty("sharedpets:ownership_data");
        
        Optional<int[]> ownerArr = ownershipInput.getIntArray(KEY_OWNER);
        int coOwnerCount = ownershipInput.getIntOr("CoOwnerCount", 0);
        
        // A record with no owner and a count of 0 counts as absent, even if it holds a follow mode
        // or target; for example, only FollowTarget stored still returns null.
        if (ownerArr.isEmpty() && coOwnerCount == 0) {
            return null;
        }
        
        PetOwnershipData data = new PetOwnershipData();
        
        ownerArr.ifPresent(arr -> {
            UUID uuid = intArrayToUuid(arr);
            if (uuid != null) {
                data.setOwnerUuid(uuid);
            }
        });
        
        // Indices missing from the data are skipped, so a count larger than the stored entries
        // yields fewer co-owners.
        for (int i = 0; i < coOwnerCount; i++) {
            ownershipInput.getIntArray("CoOwner_" + i).ifPresent(arr -> {
                UUID uuid = intArrayToUuid(arr);
                if (uuid != null) {
                    data.addCoOwner(uuid);
                }
            });
        }
        
        // A missing mode reads as ordinal 0.
        data.setFollowMode(FollowMode.fromOrdinal(ownershipInput.getIntOr(KEY_FOLLOW_MODE, 0)));
        
        ownershipInput.getIntArray(KEY_FOLLOW_TARGET).ifPresent(arr -> {
            UUID uuid = intArrayToUuid(arr);
            if (uuid != null) {
                data.setFollowTargetUuid(uuid);
            }
        });
        
        return data;
    }
    
    /**
     * ValueInput用：所有権データの有無を確認
     */
    public boolean hasOwnershipDataFromValueInput(ValueInput input) {
        // ValueInput用のヘルパー: 存在確認のみ
        ValueInput ownershipInput = input.childOrEmpty("sharedpets:ownership_data");
        // Uses the same presence rule as the null check in loadFromEntity(ValueInput); the two
        // must change together, or this check and the loader will disagree.
        return ownershipInput.getIntArray(KEY_OWNER).isPresent() || ownershipInput.getIntOr("CoOwnerCount", 0) > 0;
    }
}
