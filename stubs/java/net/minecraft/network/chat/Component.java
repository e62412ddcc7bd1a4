// Plain stand-in for Minecraft's Component, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.List;

/**
 * A chat text: a literal or a translation key with arguments, a style and appended siblings.
 */
public interface Component {

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args, true);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, new Object[0], false);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text as shown: translation keys resolved through the lang files, then the siblings. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();
}
