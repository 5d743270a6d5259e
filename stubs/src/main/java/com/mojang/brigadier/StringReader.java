// Stand-in for Brigadier (not the real class): a cursor over the command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Stops only at a space, unlike Brigadier, which stops at the first character not allowed
        // in an unquoted string (letters, digits, underscore, hyphen, dot, plus).
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        try { return Integer.parseInt(s); }
        catch (NumberFormatException e) { cursor = start; throw new CommandSyntaxException("Invalid integer '" + s + "'"); }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        try { return Double.parseDouble(s); }
        catch (NumberFormatException e) { cursor = start; throw new CommandSyntaxException("Invalid double '" + s + "'"); }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        if (s.equals("true")) return true;
        if (s.equals("false")) return false;
        cursor = start;
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + s + "'");
    }
}
