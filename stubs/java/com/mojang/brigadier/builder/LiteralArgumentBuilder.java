// Plain stand-in for Brigadier's LiteralArgumentBuilder, written from the mod's calls.
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /**
     * Brigadier matches on built nodes; this builder matches whole words exactly.
     */
    @Override
    public boolean matches(String word, Map<String, Object> arguments) {
        return literal.equals(word);
    }
}
