// Stand-in for Minecraft 1.20.1 (net.minecraft.client.OptionInstance): one client option value.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) { value = initial; }

    /** get */
    public T m_231551_() { return value; }
}
