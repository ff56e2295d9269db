// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.Component): chat text; getString() gives the plain resolved text.
package net.minecraft.network.chat;

public interface Component {
    /** translatable(key) */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    /** translatable(key, args) */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, null); }

    /** the plain text: translation keys resolved through Language, arguments filled in */
    String getString();
}
