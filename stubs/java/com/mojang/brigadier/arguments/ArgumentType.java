// Plain stand-in for Brigadier's ArgumentType, written from the mod's calls.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {

    /** The value of one word of input, or null when the word does not fit. */
    T parse(String word);
}
