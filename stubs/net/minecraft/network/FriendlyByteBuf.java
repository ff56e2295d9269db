// Stand-in for Minecraft 1.20.1 (net.minecraft.network.FriendlyByteBuf): an in-memory big-endian byte buffer.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex, readerIndex;
    private final List<CompoundTag> nbt = new ArrayList<>();

    public int readableBytes() { return writerIndex - readerIndex; }

    public int readerIndex() { return readerIndex; }

    public int writerIndex() { return writerIndex; }

    public FriendlyByteBuf resetReaderIndex() {
        readerIndex = 0;
        return this;
    }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++];
    }

    private FriendlyByteBuf writeBits(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) writeByte((int) (v >>> (i * 8)));
        return this;
    }

    private long readBits(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    public FriendlyByteBuf writeInt(int v) { return writeBits(v, 4); }

    public int readInt() { return (int) readBits(4); }

    public FriendlyByteBuf writeLong(long v) { return writeBits(v, 8); }

    public long readLong() { return readBits(8); }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToRawIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToRawLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    /** readVarInt */
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** writeVarIntArray */
    public FriendlyByteBuf m_130089_(int[] a) {
        m_130130_(a.length);
        for (int v : a) m_130130_(v);
        return this;
    }

    /** readVarIntArray(maxLength) */
    public int[] m_130116_(int max) {
        int n = m_130242_();
        if (n > max) throw new IllegalStateException("VarIntArray with size " + n + " is bigger than allowed " + max);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = m_130242_();
        return a;
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    /** writeNbt (nullable); the tag is copied into a side list, its index goes into the bytes */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return m_130130_(0);
        nbt.add(tag.m_6426_());
        return m_130130_(nbt.size());
    }

    /** readNbt (nullable) */
    public CompoundTag m_130260_() {
        int i = m_130242_();
        return i == 0 ? null : nbt.get(i - 1).m_6426_();
    }
}
