// Stand-in for Brigadier (not the real class): a command could not be parsed or run; getMessage() says why.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
