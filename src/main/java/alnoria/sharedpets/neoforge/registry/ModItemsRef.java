/*
 * Holds a supplier for the shared collar item, resolved on each get; null until setSharedCollar
 * has been called.
 */
package alnoria.sharedpets.neoforge.registry;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/**
 * アイテム登録への参照
 */
public class ModItemsRef {
    
    private static Supplier<Item> sharedCollar;
    
    /**
     * 共有カラーアイテムの参照をセット
     */
    public static void setSharedCollar(Supplier<Item> item) {
        ModItemsRef.sharedCollar = item;
    }
    
    /**
     * 共有カラーアイテムを取得
     */
    public static Item getSharedCollar() {
        return sharedCollar != null ? sharedCollar.get() : null;
    }
}
