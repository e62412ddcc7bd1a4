/*
 * Defines the shared collar item type, which passes its properties unchanged to the base item.
 */
package alnoria.sharedpets.neoforge.item;

import net.minecraft.world.item.Item;

public class SharedCollarItem extends Item {
    public SharedCollarItem(Properties properties) {
        super(properties);
    }
}
