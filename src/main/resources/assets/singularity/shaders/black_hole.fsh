#version 150 core

// One black hole over the finished scene: a ray march that bends each view ray around the hole
// (shadow and lensed scene), crosses the accretion disk and the jets, plus the pulse shell, the
// gravitational-wave ring, the birth star and supernova, the collapse flash, the merge partner and
// the cloud vortex. Positions are relative to the camera, in blocks.
uniform sampler2D uSceneColor;
uniform sampler2D uSceneDepth;
uniform sampler2D uNoiseTex;
uniform mat4 uInvProj;
uniform mat4 uInvView;
uniform mat4 uView;
uniform mat4 uProj;
uniform vec3 uCameraPos;
uniform vec3 uBhRelPos;
uniform vec3 uPartnerRelPos;
uniform vec3 uSpinAxis;
uniform float uRadius;
uniform float uTime;
uniform float uActivity;
uniform float uCloudSuction;
uniform float uCloudHeight;
uniform float uBirthProg;
uniform float uCollapseProg;
uniform float uPulse;
uniform float uMergeProg;
uniform float uGwRing;
uniform int uHasPartner;
uniform float uLensing;
uniform float uDiskBright;
uniform int uQuality;
uniform int uBhType;
uniform int uJetsEnabled;
uniform int uCloudVortexEnabled;

in vec2 vUv;
out vec4 fragColor;

const float TAU = 6.2831853;

// Disk and glow colour of each type: gargantua, quasar, void, crimson, chrono, white hole.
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

float sceneDistance(vec2 uv) {
    float d = texture(uSceneDepth, uv).r;
    if (d >= 1.0) return 1.0e9;
    vec4 v = uInvProj * vec4(uv * 2.0 - 1.0, d * 2.0 - 1.0, 1.0);
    return length(v.xyz / v.w);
}

// Screen uv of a camera-relative direction; z <= 0 means behind the camera.
vec3 toScreen(vec3 dir) {
    vec4 clip = uProj * vec4(mat3(uView) * dir, 1.0);
    return vec3(clip.xy / clip.w * 0.5 + 0.5, clip.w);
}

// Photon bending toward a mass at the origin, a = -1.5 rs |p x v|^2 p / r^5, faded out at the bound.
vec3 bend(vec3 p, vec3 v, float rs, float bound) {
    float r = max(length(p), 1.0e-3);
    vec3 l = cross(p, v);
    return -1.5 * rs * dot(l, l) * p / pow(r, 5.0) * (1.0 - smoothstep(0.5 * bound, bound, r));
}

void main() {
    vec3 dir = rayDir(vUv);
    float sceneDist = sceneDistance(vUv);
    vec3 P = uBhRelPos;
    vec3 n = normalize(uSpinAxis);
    vec3 tint = typeColor(uBhType);
    float R0 = max(uRadius, 0.05);
    // The hole shows from the supernova on (tick 82 of 124).
    float holeVis = smoothstep(0.62, 0.68, uBirthProg);
    bool quasar = uBhType == 1;
    float jetLen = R0 * (8.0 + 6.0 * uActivity) * (quasar ? 1.6 : 1.0);
    bool jets = uJetsEnabled != 0 && holeVis > 0.0 && (uActivity > 0.3 || quasar);
    float bound = max(R0 * 10.0, jets ? jetLen * 1.05 : 0.0);
    float rsPhys = R0 / 2.6 * max(uLensing, 0.05);
    float strength = rsPhys * holeVis;
    float rIn = 3.0 * rsPhys;
    float rOut = R0 * (3.0 + 1.5 * min(uActivity, 2.0));
    float diskFade = holeVis * (1.0 - uCollapseProg);
    float spin = uBhType == 5 ? -1.0 : 1.0;
    vec3 e1 = normalize(cross(n, abs(n.y) < 0.9 ? vec3(0.0, 1.0, 0.0) : vec3(1.0, 0.0, 0.0)));
    vec3 e2 = cross(n, e1);
    vec3 Q = uPartnerRelPos - P;

    float tHole = dot(P, dir);
    float b = length(P - dir * tHole);
    bool holeInFront = tHole > 0.0 && tHole < sceneDist;

    vec3 emit = vec3(0.0);
    float alpha = 0.0;
    vec3 v = dir;
    bool touched = false, captured = false, blocked = false;

    // Ray march through the sphere of influence.
    float disc = bound * bound - b * b;
    if (disc > 0.0 && tHole + sqrt(disc) > 0.0) {
        float tEnter = max(tHole - sqrt(disc), 0.0);
        if (sceneDist > tEnter) {
            touched = true;
            vec3 p = dir * tEnter - P;
            float travelled = tEnter;
            int steps = 48 + 48 * clamp(uQuality, 1, 3);
            for (int i = 0; i < 192; i++) {
                float r = length(p);
                if (i >= steps) { captured = holeVis > 0.0 && r < 3.0 * rsPhys; break; }
                if (holeVis > 0.0 && (r < rsPhys || (uHasPartner != 0 && length(p - Q) < rsPhys))) { captured = true; break; }
                if (r > bound && dot(p, v) > 0.0) break;
                if (travelled > sceneDist) { blocked = true; break; }
                float h = clamp(0.12 * r, 0.01 * R0, 0.06 * bound);
                vec3 acc = bend(p, v, strength, bound);
                if (uHasPartner != 0) acc += bend(p - Q, v, strength, bound);
                vec3 prev = p;
                v = normalize(v + acc * h);
                p += v * h;
                travelled += h;

                // Accretion disk: where the path crosses the plane normal to the spin axis.
                float s0 = dot(prev, n), s1 = dot(p, n);
                if (diskFade > 0.0 && s0 * s1 < 0.0) {
                    vec3 c = mix(prev, p, s0 / (s0 - s1));
                    float rc = length(c);
                    if (rc > rIn && rc < rOut) {
                        float x = (rc - rIn) / (rOut - rIn);
                        float ang = atan(dot(c, e2), dot(c, e1)) / TAU;
                        float streak = texture(uNoiseTex, vec2(ang + spin * uTime * 0.3 / (0.3 + x), x * 0.5)).r;
                        float dens = smoothstep(0.0, 0.08, x) * (1.0 - smoothstep(0.55, 1.0, x)) * (0.45 + 0.8 * streak);
                        float heat = pow(1.0 - x, 1.5);
                        float doppler = 1.0 + 0.6 * dot(normalize(cross(n, c)) * spin, -v);
                        vec3 e = mix(tint, vec3(1.0, 0.95, 0.85), heat * 0.6) * (0.6 + 2.2 * heat) * doppler
                                * uDiskBright * (0.7 + 0.3 * uActivity) * (1.0 + 1.5 * uMergeProg);
                        if (uBhType == 2) e *= 0.55;
                        float a = clamp(dens, 0.0, 1.0) * diskFade;
                        emit += (1.0 - alpha) * e * a;
                        alpha += (1.0 - alpha) * a;
                    }
                }
                // Relativistic jets along both ends of the spin axis.
                if (jets) {
                    float along = dot(p, n);
                    float perp = length(p - n * along);
                    float w = R0 * (0.12 + 0.06 * abs(along) / R0);
                    float dens = exp(-perp * perp / (w * w)) * (1.0 - smoothstep(0.0, jetLen, abs(along)))
                            * smoothstep(0.5 * R0, 1.2 * R0, abs(along));
                    emit += (1.0 - alpha) * mix(tint, vec3(0.8, 0.9, 1.0), 0.5) * dens * (h / R0) * 0.35 * (0.5 + uActivity);
                }
            }
        }
    }

    // Background: the shadow, or the scene seen along the bent ray.
    vec2 bgUv = vUv;
    if (!captured && !blocked) {
        vec3 s = toScreen(v);
        if (s.z > 0.0) bgUv = clamp(s.xy, 0.0, 1.0);
    }

    // Gravitational-wave ring: a ripple on the disk plane that shifts the scene and glows faintly.
    vec3 glow = vec3(0.0);
    float dn = dot(dir, n);
    if (uGwRing > 0.002 && abs(dn) > 1.0e-4) {
        float tp = dot(P, n) / dn;
        if (tp > 0.0 && tp < sceneDist) {
            float rho = length(dir * tp - P);
            float rg = R0 * (2.0 + 40.0 * uGwRing);
            float wave = exp(-pow((rho - rg) / (R0 * (0.8 + 2.0 * uGwRing)), 2.0)) * (1.0 - uGwRing);
            if (wave > 0.002) {
                touched = true;
                vec2 c = toScreen(P).xy;
                bgUv = clamp(bgUv + normalize(bgUv - c + 1.0e-5) * wave * 0.02 * sin(rho / R0 * 3.0 - uTime * 6.0), 0.0, 1.0);
                glow += vec3(0.7, 0.85, 1.0) * wave * 0.25;
            }
        }
    }

    vec3 bg = texture(uSceneColor, bgUv).rgb;
    if (captured) {
        bg = uBhType == 5 ? vec3(1.4) + tint * 0.3 : vec3(0.0);
        bg += vec3(0.8, 0.9, 1.0) * uCollapseProg * uCollapseProg * 2.0;
    }
    vec3 color = emit + (1.0 - alpha) * bg;

    if (holeInFront) {
        // Pulse: a shell of light expanding from the hole.
        if (uPulse > 0.005) {
            float rp = R0 * (1.5 + 24.0 * uPulse);
            glow += tint * exp(-pow((b - rp) / (R0 * (0.4 + 1.5 * uPulse)), 2.0)) * (1.0 - uPulse) * 1.2;
        }
        // Birth: the star shell drifts out, shrinks from 56/124, and blows up at 82/124.
        float bp = uBirthProg;
        if (bp < 0.661) {
            float rs = bp < 0.452 ? R0 * (1.5 + bp / 0.452) : R0 * (0.1 + 2.4 * (1.0 - smoothstep(0.452, 0.661, bp)));
            vec3 starCol = mix(vec3(1.0, 0.85, 0.6), tint, 0.4);
            if (b < rs) {
                float limb = sqrt(1.0 - (b * b) / (rs * rs));
                float gran = texture(uNoiseTex, (P - dir * tHole).xy / rs * 0.2 + uTime * 0.02).g;
                color = starCol * (0.6 + 0.9 * limb) * (0.8 + 0.4 * gran) * 1.5;
            } else {
                glow += starCol * exp(-(b - rs) / (0.5 * rs)) * 0.6;
            }
        } else if (bp < 1.0) {
            float sn = (bp - 0.661) / 0.339;
            float rsn = R0 * (1.0 + 30.0 * sn);
            glow += mix(vec3(1.0), tint, 0.5) * (exp(-pow((b - rsn) / (R0 * (1.0 + 4.0 * sn)), 2.0)) * 1.5
                    + exp(-b / (R0 * 3.0)) * 2.0 * (1.0 - sn) * (1.0 - sn)) * (1.0 - sn) * (1.0 - sn);
        }
        // Collapse: the final flash.
        float burst = smoothstep(0.8, 1.0, uCollapseProg);
        glow += vec3(0.85, 0.9, 1.0) * exp(-b / (R0 * (2.0 + 10.0 * burst))) * burst * 2.0;
        // Merge: a bridge of hot matter toward the partner.
        if (uHasPartner != 0 && uMergeProg > 0.01) {
            vec3 seg = uPartnerRelPos - P;
            vec3 w0 = P - dir * tHole;
            float k = clamp(dot(w0 - P, seg) / max(dot(seg, seg), 1.0e-4), 0.0, 1.0);
            float d = length(w0 - (P + seg * k));
            glow += tint * exp(-pow(d / (R0 * 0.5), 2.0)) * uMergeProg * 1.5;
        }
    }

    // Cloud vortex: a swirl in the cloud layer above the hole and a funnel down to it.
    if (uCloudVortexEnabled != 0 && uCloudSuction > 0.01 && uBhType != 5) {
        float bhY = uCameraPos.y + P.y;
        float reach = R0 * 24.0 + 40.0;
        float cloud = 0.0;
        if (abs(dir.y) > 1.0e-4) {
            float tc = (uCloudHeight - uCameraPos.y) / dir.y;
            if (tc > 0.0 && tc < sceneDist) {
                vec3 hit = dir * tc - P;
                float rxz = length(hit.xz);
                if (rxz < reach) {
                    float f = 1.0 - rxz / reach;
                    float nz = texture(uNoiseTex, vec2(atan(hit.z, hit.x) / TAU + 2.0 * f + uTime * 0.05, rxz / reach * 0.5)).g;
                    cloud = max(cloud, smoothstep(0.4, 0.75, nz) * f * uCloudSuction);
                }
            }
        }
        float dd = dot(dir.xz, dir.xz);
        if (dd > 1.0e-6 && uCloudHeight > bhY) {
            float tt = dot(P.xz, dir.xz) / dd;
            float fr = (dir.y * tt - P.y) / (uCloudHeight - bhY);
            if (tt > 0.0 && tt < sceneDist && fr > 0.0 && fr < 1.0) {
                float d = length(dir.xz * tt - P.xz);
                float width = R0 * (1.0 + 6.0 * fr * fr) * (0.5 + uCloudSuction);
                float nz = texture(uNoiseTex, vec2(fr * 2.0 - uTime * 0.1, d / width * 0.3 + uTime * 0.03)).b;
                cloud = max(cloud, exp(-pow(d / width, 2.0)) * smoothstep(0.0, 0.15, fr) * uCloudSuction * (0.5 + 0.5 * nz));
            }
        }
        if (cloud > 0.002) {
            touched = true;
            color = mix(color, mix(vec3(0.92), tint, 0.15), clamp(cloud, 0.0, 1.0) * 0.85);
        }
    }

    color += glow;
    if (!touched && dot(glow, vec3(1.0)) < 0.002) discard;
    fragColor = vec4(color, 1.0);
}
