// Stand-in for Brigadier (com.mojang.brigadier.StringReader): a cursor over the command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** Reads letters, digits and _-.+ up to the first other character. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    /** Reads a plain decimal number token; cursor is left at its start on error. */
    public double readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        // The token takes letters, '+' and '_' too before the pattern check, so '1a' is rejected
        // whole; Brigadier's number readers stop at the first character that is not a digit, '.'
        // or '-'.
        String s = readUnquotedString();
        if (s.isEmpty()) throw CommandSyntaxException.create("Expected " + kind, this);
        if (!s.matches("-?(\\d+\\.?\\d*|\\.\\d+)")) {
            cursor = start;
            throw CommandSyntaxException.create("Invalid " + kind + " '" + s + "'", this);
        }
        return Double.parseDouble(s);
    }

    public float readFloat() throws CommandSyntaxException { return (float) readNumber("float"); }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        // Accepts only an unquoted word; Brigadier reads a quoted string here as well.
        String s = readUnquotedString();
        if (s.isEmpty()) throw CommandSyntaxException.create("Expected bool", this);
        if (s.equals("true")) return true;
        if (s.equals("false")) return false;
        cursor = start;
        throw CommandSyntaxException.create("Invalid boolean, expected 'true' or 'false' but found '" + s + "'", this);
    }
}
