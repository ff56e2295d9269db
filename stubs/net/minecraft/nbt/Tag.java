// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.Tag): an NBT value; toString() gives SNBT.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_STRING = 8, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
            TAG_ANY_NUMERIC = 99;

    /** type id */
    byte getId();

    /** copy */
    Tag m_6426_();
}
