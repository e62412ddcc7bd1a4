// Plain stand-in for Brigadier's ArgumentBuilder, written from the mod's calls; the builder is its own tree node.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    /** Whether one word of input fits this node; an argument node stores its parsed value. */
    public abstract boolean matches(String word, Map<String, Object> arguments);

    public T then(ArgumentBuilder<S, ?> child) {
        // Literals are tried before arguments, as Brigadier does.
        if (child instanceof LiteralArgumentBuilder) {
            children.add(0, child);
        } else {
            children.add(child);
        }
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }
}
