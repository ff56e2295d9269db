// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt): one holder for the plain NBT values (byte, int, float, double, string, int array).
package net.minecraft.nbt;

public final class ValueTag implements Tag {
    private final byte id;
    private final Object value;

    public ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    public byte getId() { return id; }

    public Object value() { return value; }

    public boolean isNumeric() { return value instanceof Number; }

    public Number number() { return (Number) value; }

    public Tag m_6426_() { return value instanceof int[] a ? new ValueTag(id, a.clone()) : this; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && (value instanceof int[] a
                ? t.value instanceof int[] b && java.util.Arrays.equals(a, b) : value.equals(t.value));
    }

    @Override
    public int hashCode() {
        return value instanceof int[] a ? java.util.Arrays.hashCode(a) : value.hashCode();
    }

    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            case TAG_STRING -> quote((String) value);
            case TAG_INT_ARRAY -> {
                StringBuilder sb = new StringBuilder("[I;");
                int[] a = (int[]) value;
                for (int i = 0; i < a.length; i++) sb.append(i == 0 ? "" : ",").append(a[i]);
                yield sb.append(']').toString();
            }
            default -> String.valueOf(value);
        };
    }

    /**
     * Always wraps the text in double quotes, whereas Minecraft switches to single quotes when the
     * text holds a double quote and no single quote.
     */
    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
