// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.pipeline.RenderTarget): an OpenGL framebuffer with a colour texture and an optional depth texture.
package com.mojang.blaze3d.pipeline;

import static org.lwjgl.opengl.GL30.*;

public abstract class RenderTarget {
    /** width, height (texture size), viewWidth, viewHeight */
    public int f_83915_, f_83916_, f_83917_, f_83918_;
    /** useDepth */
    public final boolean f_83919_;
    /** frameBufferId */
    public int f_83920_ = -1;
    /** colorTextureId, depthBufferId (a depth texture) */
    protected int f_83923_ = -1, f_83924_ = -1;
    private final float[] clearColor = {1, 1, 1, 0};

    public RenderTarget(boolean useDepth) { f_83919_ = useDepth; }

    /** resize: recreates the buffers at the new size */
    public void m_83941_(int width, int height, boolean onOsx) {
        m_83930_();
        createBuffers(width, height);
        m_83954_(onOsx);
    }

    /** destroyBuffers */
    public void m_83930_() {
        m_83963_();
        m_83970_();
        if (f_83924_ > -1) glDeleteTextures(f_83924_);
        if (f_83923_ > -1) glDeleteTextures(f_83923_);
        if (f_83920_ > -1) glDeleteFramebuffers(f_83920_);
        f_83924_ = f_83923_ = f_83920_ = -1;
    }

    protected void createBuffers(int width, int height) {
        f_83917_ = f_83915_ = width;
        f_83918_ = f_83916_ = height;
        f_83920_ = glGenFramebuffers();
        f_83923_ = glGenTextures();
        glBindTexture(GL_TEXTURE_2D, f_83923_);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        if (f_83919_) {
            f_83924_ = glGenTextures();
            glBindTexture(GL_TEXTURE_2D, f_83924_);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_COMPARE_MODE, GL_NONE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexImage2D(GL_TEXTURE_2D, 0, GL_DEPTH_COMPONENT24, width, height, 0, GL_DEPTH_COMPONENT, GL_FLOAT, (java.nio.ByteBuffer) null);
        }
        m_83936_(GL_NEAREST);
        glBindFramebuffer(GL_FRAMEBUFFER, f_83920_);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, f_83923_, 0);
        if (f_83919_) glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, f_83924_, 0);
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glBindTexture(GL_TEXTURE_2D, 0);
        if (status != GL_FRAMEBUFFER_COMPLETE) throw new RuntimeException("Framebuffer incomplete: 0x" + Integer.toHexString(status));
    }

    /** setFilterMode (of the colour texture) */
    public void m_83936_(int filter) {
        glBindTexture(GL_TEXTURE_2D, f_83923_);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, filter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    /** unbindRead */
    public void m_83963_() { glBindTexture(GL_TEXTURE_2D, 0); }

    /** bindWrite */
    public void m_83947_(boolean setViewport) {
        glBindFramebuffer(GL_FRAMEBUFFER, f_83920_);
        if (setViewport) glViewport(0, 0, f_83917_, f_83918_);
    }

    /** unbindWrite */
    public void m_83970_() { glBindFramebuffer(GL_FRAMEBUFFER, 0); }

    /** setClearColor */
    public void m_83931_(float r, float g, float b, float a) {
        clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a;
    }

    /** clear: colour to the clear colour, depth to 1 */
    public void m_83954_(boolean onOsx) {
        m_83947_(true);
        glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        glClearDepth(1.0);
        glClear(GL_COLOR_BUFFER_BIT | (f_83919_ ? GL_DEPTH_BUFFER_BIT : 0));
        m_83970_();
    }

    /** blitToScreen: copies the colour into the window's framebuffer */
    public void m_83938_(int width, int height) {
        glBindFramebuffer(GL_READ_FRAMEBUFFER, f_83920_);
        glBindFramebuffer(GL_DRAW_FRAMEBUFFER, 0);
        // Copies the colour straight across with glBlitFramebuffer and nearest filtering;
        // Minecraft's blitToScreen instead draws the colour texture as a quad through its blit
        // shader.
        glBlitFramebuffer(0, 0, f_83915_, f_83916_, 0, 0, width, height, GL_COLOR_BUFFER_BIT, GL_NEAREST);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /** getDepthTextureId */
    public int m_83980_() { return f_83924_; }
}
