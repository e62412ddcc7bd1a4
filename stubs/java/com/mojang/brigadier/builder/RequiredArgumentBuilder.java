// Plain stand-in for Brigadier's RequiredArgumentBuilder, written from the mod's calls.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {

    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean matches(String word, Map<String, Object> arguments) {
        // A null parse means no match here; Brigadier's argument types throw a syntax exception
        // instead.
        T value = type.parse(word);
        if (value == null) {
            return false;
        }
        arguments.put(name, value);
        return true;
    }
}
