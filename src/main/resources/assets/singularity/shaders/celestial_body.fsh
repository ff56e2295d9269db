#version 150 core

// One celestial body over the finished scene: pulsar (0), wormhole (1), hypergiant star (2) or
// kilonova (3). Positions are relative to the camera, in blocks.
uniform sampler2D uSceneColor;
uniform sampler2D uSceneDepth;
uniform sampler2D uNoiseTex;
uniform mat4 uInvProj;
uniform mat4 uInvView;
uniform mat4 uView;
uniform mat4 uProj;
uniform vec3 uObjRelPos;
uniform vec3 uSpinAxis;
uniform float uRadius;
uniform float uTime;
uniform float uPhase;
uniform int uObjType;

in vec2 vUv;
out vec4 fragColor;

const float TAU = 6.2831853;

vec3 rayDir(vec2 uv) {
    vec4 v = uInvProj * vec4(uv * 2.0 - 1.0, -1.0, 1.0);
    return normalize(mat3(uInvView) * (v.xyz / v.w));
}

float sceneDistance(vec2 uv) {
    float d = texture(uSceneDepth, uv).r;
    if (d >= 1.0) return 1.0e9;
    vec4 v = uInvProj * vec4(uv * 2.0 - 1.0, d * 2.0 - 1.0, 1.0);
    return length(v.xyz / v.w);
}

vec3 toScreen(vec3 dir) {
    vec4 clip = uProj * vec4(mat3(uView) * dir, 1.0);
    return vec3(clip.xy / clip.w * 0.5 + 0.5, clip.w);
}

// Distance along the ray to a sphere around the body, or -1 when missed or hidden by the scene.
float sphereHit(float tc, float b, float r, float sceneDist) {
    if (b >= r) return -1.0;
    float t = tc - sqrt(r * r - b * b);
    return (t > 0.0 && t < sceneDist) ? t : -1.0;
}

// Glow around a point: falls off with the ray's closest distance to it.
float pointGlow(vec3 dir, vec3 q, float size, float sceneDist) {
    float t = dot(q, dir);
    if (t <= 0.0 || t > sceneDist) return 0.0;
    return exp(-length(q - dir * t) / size);
}

void main() {
    vec3 dir = rayDir(vUv);
    float sceneDist = sceneDistance(vUv);
    vec3 P = uObjRelPos;
    float R = max(uRadius, 0.05);
    vec3 n = normalize(uSpinAxis);
    vec3 e1 = normalize(cross(n, abs(n.y) < 0.9 ? vec3(0.0, 1.0, 0.0) : vec3(1.0, 0.0, 0.0)));
    vec3 e2 = cross(n, e1);
    float tc = dot(P, dir);
    float b = length(P - dir * tc);
    bool inFront = tc > 0.0 && tc < sceneDist;
    vec2 uv = vUv;
    vec3 glow = vec3(0.0);
    vec4 surface = vec4(0.0);

    if (uObjType == 0) {
        // Pulsar: a small hot core and two beams around an axis that sweeps with the phase.
        float rc = R * 0.35;
        float th = sphereHit(tc, b, rc, sceneDist);
        if (th > 0.0) surface = vec4(vec3(0.75, 0.85, 1.0) * (1.4 + 0.8 * sqrt(1.0 - b * b / (rc * rc))), 1.0);
        if (inFront) glow += vec3(0.6, 0.75, 1.0) * exp(-max(b - rc, 0.0) / (R * 0.3)) * 0.8;
        vec3 m = normalize(cos(0.5) * n + sin(0.5) * (cos(uPhase) * e1 + sin(uPhase) * e2));
        float bm = dot(dir, m);
        float dn = 1.0 - bm * bm;
        if (dn > 1.0e-5) {
            float d0 = dot(dir, -P), e0 = dot(m, -P);
            float sRay = (bm * e0 - d0) / dn;
            float sLine = (e0 - bm * d0) / dn;
            float along = abs(sLine);
            if (sRay > 0.0 && sRay < sceneDist) {
                float dist = length(dir * sRay - (P + m * sLine));
                float w = R * (0.08 + 0.04 * along / R);
                glow += vec3(0.6, 0.8, 1.0) * 1.5 * exp(-dist * dist / (w * w))
                        * (1.0 - smoothstep(0.0, R * 12.0, along)) * smoothstep(rc, rc * 2.0, along);
            }
        }
    } else if (uObjType == 1) {
        // Wormhole: a throat showing a swirled view of elsewhere, a glowing rim and a lensing ring.
        vec3 cs = toScreen(P);
        if (cs.z > 0.0 && inFront) {
            vec2 rel = vUv - cs.xy;
            float k = b / R;
            if (k < 1.0) {
                float a = (1.0 - k) * 6.0 + uPhase * 0.2;
                vec2 rr = mat2(cos(a), sin(a), -sin(a), cos(a)) * rel * (2.0 - k);
                vec3 other = texture(uSceneColor, clamp(cs.xy - rr, 0.0, 1.0)).rgb * vec3(0.6, 0.75, 1.0);
                float stars = smoothstep(0.93, 1.0, texture(uNoiseTex, rr * 3.0 + uPhase * 0.01).r);
                surface = vec4(other + vec3(stars), 1.0);
            } else if (k < 3.0) {
                uv = clamp(cs.xy + rel * (1.0 - 1.0 / (k * k)), 0.0, 1.0);
                uv = mix(uv, vUv, smoothstep(1.5, 3.0, k));
            }
            glow += vec3(0.55, 0.75, 1.0) * exp(-pow((b - R) / (R * 0.08), 2.0)) * 1.2;
        }
    } else if (uObjType == 2) {
        // Hypergiant star: a pulsating, granulated, limb-darkened sphere with a corona; the phase
        // (instability) reddens and swells it.
        float rs = R * (1.0 + 0.04 * sin(uTime * 1.5) * (0.5 + uPhase));
        vec3 hot = mix(vec3(1.0, 0.9, 0.6), vec3(1.0, 0.35, 0.15), clamp(uPhase, 0.0, 1.0));
        float th = sphereHit(tc, b, rs, sceneDist);
        if (th > 0.0) {
            vec3 sp = normalize(dir * th - P);
            float gran = texture(uNoiseTex, vec2(atan(dot(sp, e2), dot(sp, e1)) / TAU + uTime * 0.01, dot(sp, n) * 0.5 + 0.5)).r;
            float limb = sqrt(max(1.0 - b * b / (rs * rs), 0.0));
            surface = vec4(hot * (0.5 + 0.7 * limb) * (0.8 + 0.5 * gran) * 1.6, 1.0);
        }
        if (inFront) glow += hot * exp(-pow(max(b - rs, 0.0) / (R * 0.5 * (1.0 + uPhase)), 2.0)) * (1.0 - smoothstep(1.5 * rs, 2.5 * rs, b)) * 0.8;
    } else {
        // Kilonova: two neutron stars spiral in until phase 0.5, flash, then a nebula expands.
        float ph = uPhase;
        if (ph < 0.5) {
            float sep = R * max(1.0 - 1.8 * ph, 0.05);
            float a = uTime * (2.0 + 30.0 * ph * ph);
            vec3 off = (cos(a) * e1 + sin(a) * e2) * sep * 0.5;
            glow += vec3(0.7, 0.85, 1.0) * (pointGlow(dir, P + off, R * 0.12, sceneDist) + pointGlow(dir, P - off, R * 0.12, sceneDist)) * 1.5;
        }
        if (inFront) {
            float flash = exp(-abs(ph - 0.5) / 0.02);
            glow += vec3(1.0, 0.95, 0.9) * exp(-b / (R * 2.0)) * flash * 4.0;
            if (ph > 0.5) {
                float ns = (ph - 0.5) * 2.0;
                float rn = R * (1.0 + 6.0 * ns);
                if (b < rn) {
                    float chord = sqrt(rn * rn - b * b) / rn;
                    vec3 q = (dir * tc - P) / rn;
                    float nz = texture(uNoiseTex, vec2(dot(q, e1), dot(q, e2)) * 0.5 + 0.5 + ns * 0.05).r;
                    vec3 neb = mix(mix(vec3(1.0, 0.7, 0.3), vec3(0.6, 0.3, 0.9), nz), vec3(1.0, 0.25, 0.2), ns * 0.5);
                    float a = clamp(chord * nz * (1.0 - ns * 0.7), 0.0, 0.9);
                    surface = vec4(neb * 1.2, a);
                }
            }
        }
    }

    if (surface.a <= 0.0 && uv == vUv && dot(glow, vec3(1.0)) < 0.002) discard;
    vec3 color = mix(texture(uSceneColor, uv).rgb, surface.rgb, surface.a) + glow;
    fragColor = vec4(color, 1.0);
}
