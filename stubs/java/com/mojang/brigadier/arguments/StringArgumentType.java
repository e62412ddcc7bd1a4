// Plain stand-in for Brigadier's StringArgumentType, written from the mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {

    /** One unquoted word: letters, digits and _ - . + only. */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return (String) context.getArgument(name);
    }

    @Override
    public String parse(String word) {
        return word.matches("[0-9A-Za-z_\\-.+]+") ? word : null;
    }
}
