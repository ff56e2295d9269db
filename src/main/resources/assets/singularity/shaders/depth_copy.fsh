#version 150 core

// Copies the scene depth into the bound depth attachment.
uniform sampler2D uSourceDepth;

in vec2 vUv;

void main() {
    gl_FragDepth = texture(uSourceDepth, vUv).r;
}
