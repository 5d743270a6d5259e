// Stand-in for Brigadier (not the real class): the rest of the line as a string.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType greedyString() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String s = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        // An empty remainder throws here; Brigadier's greedy string returns the empty string.
        if (s.isEmpty()) throw new CommandSyntaxException("Expected a string");
        return s;
    }
}
