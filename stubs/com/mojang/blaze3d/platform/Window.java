// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.platform.Window): the game window (GLFW handle 0 when there is no display).
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle;
    private final int width, height;

    public Window(long handle, int width, int height) {
        this.handle = handle;
        this.width = width;
        this.height = height;
    }

    /** The GLFW window handle, 0 without a display. */
    public long handle() { return handle; }

    /** getWidth (framebuffer pixels) */
    public int m_85441_() { return width; }

    /** getHeight (framebuffer pixels) */
    public int m_85442_() { return height; }
}
