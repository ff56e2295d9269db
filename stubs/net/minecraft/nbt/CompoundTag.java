// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.CompoundTag): a string-keyed NBT map.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Holds only byte, int, float, double, string, int-array and compound values, whereas Minecraft's
 * tag also stores short, long, byte-array, long-array and list tags.
 */
public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new HashMap<>();

    public byte getId() { return TAG_COMPOUND; }

    /** put; returns the previous tag */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type); type 99 = any number */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof ValueTag v && v.isNumeric();
    }

    private void put(String key, byte id, Object v) { tags.put(key, new ValueTag(id, v)); }

    private Number num(String key) {
        return tags.get(key) instanceof ValueTag v && v.isNumeric() ? v.number() : 0;
    }

    private Object val(String key, byte id) {
        return tags.get(key) instanceof ValueTag v && v.getId() == id ? v.value() : null;
    }

    public void putByte(String key, byte v) { put(key, TAG_BYTE, v); }

    public byte getByte(String key) { return num(key).byteValue(); }

    /** putInt */
    public void m_128405_(String key, int v) { put(key, TAG_INT, v); }

    /** putFloat */
    public void m_128350_(String key, float v) { put(key, TAG_FLOAT, v); }

    /** putDouble */
    public void m_128347_(String key, double v) { put(key, TAG_DOUBLE, v); }

    /** putBoolean (stored as a byte) */
    public void m_128379_(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    /** putString */
    public void m_128359_(String key, String v) { put(key, TAG_STRING, v); }

    /** putIntArray */
    public void m_128385_(String key, int[] v) { put(key, TAG_INT_ARRAY, v); }

    /** putUUID (as an int array of 4) */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    /** getInt */
    public int m_128451_(String key) { return num(key).intValue(); }

    /** getFloat */
    public float m_128457_(String key) { return num(key).floatValue(); }

    /** getDouble */
    public double m_128459_(String key) { return num(key).doubleValue(); }

    /** getBoolean */
    public boolean m_128471_(String key) { return getByte(key) != 0; }

    /** getString */
    public String m_128461_(String key) {
        Object v = val(key, TAG_STRING);
        return v == null ? "" : (String) v;
    }

    /** getIntArray */
    public int[] m_128465_(String key) {
        Object v = val(key, TAG_INT_ARRAY);
        return v == null ? new int[0] : (int[]) v;
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return val(key, TAG_INT_ARRAY) instanceof int[] a && a.length == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** getCompound; a new empty tag when absent */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** copy */
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (String k : new TreeSet<>(tags.keySet())) {
            if (sb.length() > 1) sb.append(',');
            sb.append(PLAIN_KEY.matcher(k).matches() ? k : ValueTag.quote(k)).append(':').append(tags.get(k));
        }
        return sb.append('}').toString();
    }
}
