#version 150 core

// The plunge overlay. uMode 0: through a black hole into the tesseract; 1: wormhole transit along
// uAxis; 2: emergence back into the scene. uProgress runs 0..1 over each mode; uMemoryTex is the
// scene captured when the plunge began, seen with uMemView / uMemProj.
uniform sampler2D uSceneColor;
uniform sampler2D uMemoryTex;
uniform sampler2D uNoiseTex;
uniform mat4 uInvProj;
uniform mat4 uInvView;
uniform float uProgress;
uniform float uTime;
uniform int uBhType;
uniform int uMode;
uniform mat4 uMemView;
uniform mat4 uMemProj;
uniform vec3 uAxis;

in vec2 vUv;
out vec4 fragColor;

const float TAU = 6.2831853;

vec3 typeColor(int t) {
    if (t == 1) return vec3(0.55, 0.75, 1.0);
    if (t == 2) return vec3(0.55, 0.25, 0.95);
    if (t == 3) return vec3(1.0, 0.2, 0.12);
    if (t == 4) return vec3(0.3, 1.0, 0.85);
    if (t == 5) return vec3(0.95, 0.97, 1.0);
    return vec3(1.0, 0.62, 0.25);
}

vec3 rayDir(vec2 uv) {
    vec4 v = uInvProj * vec4(uv * 2.0 - 1.0, -1.0, 1.0);
    return normalize(mat3(uInvView) * (v.xyz / v.w));
}

// The remembered scene in a camera-relative direction.
vec3 memory(vec3 dir) {
    vec4 clip = uMemProj * vec4(mat3(uMemView) * dir, 1.0);
    if (clip.w <= 0.0) return vec3(0.0);
    return texture(uMemoryTex, clamp(clip.xy / clip.w * 0.5 + 0.5, 0.0, 1.0)).rgb;
}

// Brightness of the lattice edges met along a ray, sampled at a few depths.
float lattice(vec3 o, vec3 d) {
    float sum = 0.0;
    for (int i = 1; i <= 8; i++) {
        vec3 q = abs(fract(o + d * float(i) * 1.7) - 0.5);
        vec3 e = smoothstep(0.46, 0.5, q);
        sum += (e.x * e.y + e.y * e.z + e.z * e.x) / float(i);
    }
    return sum;
}

void main() {
    vec3 dir = rayDir(vUv);
    vec3 scene = texture(uSceneColor, vUv).rgb;
    vec3 tint = typeColor(uBhType);
    vec3 axis = normalize(uAxis);
    float p = clamp(uProgress, 0.0, 1.0);
    vec2 c = vUv - 0.5;
    float r = length(c);
    float ang = atan(c.y, c.x) / TAU;
    vec3 color;

    if (uMode == 1) {
        // Wormhole transit: a tunnel along the axis, the remembered scene streaking on its walls.
        float env = sin(p * 3.1415927);
        float along = dot(dir, axis);
        vec3 side = dir - axis * along;
        float perp = max(length(side), 1.0e-3);
        vec3 b1 = normalize(cross(axis, abs(axis.y) < 0.9 ? vec3(0.0, 1.0, 0.0) : vec3(1.0, 0.0, 0.0)));
        vec3 b2 = cross(axis, b1);
        float a = atan(dot(side, b2), dot(side, b1)) / TAU;
        float depth = along / perp;
        float z = depth * 0.2 + uTime * 1.5;
        float nz = texture(uNoiseTex, vec2(a, z * 0.25)).r;
        vec3 wall = mix(vec3(0.05, 0.1, 0.3), vec3(0.5, 0.8, 1.0), nz) + memory(normalize(side + axis * fract(z))) * 0.35;
        vec3 tunnel = wall * (1.0 / (1.0 + 0.02 * depth * depth)) + vec3(0.9, 0.95, 1.0) * smoothstep(0.97, 1.0, along);
        color = mix(scene, tunnel, env);
    } else if (uMode == 2) {
        // Emergence: the scene opens out from the centre through a fading glow and ripple.
        float q = 1.0 - p;
        vec2 uv = clamp(vUv + normalize(c + 1.0e-5) * q * 0.01 * sin(r * 40.0 - uTime * 8.0), 0.0, 1.0);
        float open = 1.0 - smoothstep(p * 1.1 - 0.1, p * 1.1, r);
        color = mix(tint * q * 0.8 + vec3(q * 0.3), texture(uSceneColor, uv).rgb, open);
    } else {
        // Black hole plunge: tunnel vision and the photon ring (to 0.22), the horizon crossing and
        // streaks (to 0.54), the tesseract with its memory panels (to 0.87), then the fold to white.
        float t = clamp(p / 0.22, 0.0, 1.0);
        vec2 zuv = 0.5 + c * (1.0 - 0.3 * t);
        float edge = 0.55 - 0.4 * t;
        vec3 fall = texture(uSceneColor, zuv).rgb * (1.0 - smoothstep(edge - 0.1, edge, r))
                + tint * exp(-pow((r - edge) / 0.03, 2.0)) * 1.5;
        float streak = texture(uNoiseTex, vec2(ang, r * 0.3 + uTime * 0.8)).r;
        vec3 dive = tint * smoothstep(0.6, 1.0, streak) * (0.4 + r) + tint * exp(-r * 8.0) * (1.0 - smoothstep(0.22, 0.54, p));
        vec3 o = axis * uTime * 0.5;
        vec3 id = floor(o + dir * 3.4);
        float cell = texture(uNoiseTex, (id.xy + id.z * vec2(17.0, 31.0)) / 256.0 + floor(uTime) * 0.13).g;
        vec3 tess = vec3(1.0, 0.8, 0.45) * lattice(o, dir) + memory(dir) * 0.6 * smoothstep(0.4, 0.8, cell);
        color = mix(fall, dive, smoothstep(0.2, 0.24, p));
        color = mix(color, tess, smoothstep(0.52, 0.58, p));
        color = mix(color, vec3(1.0), smoothstep(0.87, 1.0, p));
    }
    fragColor = vec4(color, 1.0);
}
