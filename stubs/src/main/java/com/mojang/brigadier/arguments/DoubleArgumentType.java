// Stand-in for Brigadier (not the real class): a double, optionally bounded.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min, max;

    private DoubleArgumentType(double min, double max) { this.min = min; this.max = max; }

    public static DoubleArgumentType doubleArg(double min) { return new DoubleArgumentType(min, Double.MAX_VALUE); }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double d = reader.readDouble();
        if (d < min || d > max) {
            reader.setCursor(start);
            // Brigadier gives separate too-low and too-high messages here; this stub uses one
            // message for both.
            throw new CommandSyntaxException("Double must be within " + min + " and " + max + ", found " + d);
        }
        return d;
    }
}
