/*
 * Declares the mod's two Forge configuration specs: a common one with physics limits and toggles,
 * and a client one with rendering and audio settings. A static initializer builds each spec by
 * handing a fresh builder to a holder class whose constructor defines every entry, then turning
 * that builder into the spec. The holder's fields are the handles other code reads values through.
 * Each holder opens one named section, defines its entries and closes it before the spec is built.
 */
package com.fenvetra.mod.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class SingularityConfig {

    /**
     * Built from the same builder that COMMON defined its entries on, so the spec and its holder
     * must stay paired.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // Order matters: the holder must define its entries on the builder before build() is
        // called, because build() captures only what has been defined so far.
        final ForgeConfigSpec.Builder commonBuilder = new ForgeConfigSpec.Builder();
        COMMON = new Common(commonBuilder);
        COMMON_SPEC = commonBuilder.build();

        // A separate builder keeps the client entries out of the common spec.
        final ForgeConfigSpec.Builder clientBuilder = new ForgeConfigSpec.Builder();
        CLIENT = new Client(clientBuilder);
        CLIENT_SPEC = clientBuilder.build();
    }

    /**
     * Each field is a handle whose get() returns the currently loaded value, so readers see the
     * file's setting rather than a number fixed at startup.
     */
    public static class Common {
        public final ForgeConfigSpec.DoubleValue defaultInitialRadius;
        public final ForgeConfigSpec.DoubleValue maxSchwarzschildRadius;
        public final ForgeConfigSpec.DoubleValue defaultGrowthRate;
        public final ForgeConfigSpec.DoubleValue gravityMultiplier;
        public final ForgeConfigSpec.BooleanValue destroyBlocks;
        public final ForgeConfigSpec.BooleanValue pullClouds;
        public final ForgeConfigSpec.BooleanValue breakBedrockAtExtremeMass;
        public final ForgeConfigSpec.BooleanValue pullCreativeNearHorizon;
        public final ForgeConfigSpec.BooleanValue enableStarCollapseBirth;
        public final ForgeConfigSpec.IntValue maxDebrisPerBlackHole;

        public Common(ForgeConfigSpec.Builder builder) {
            // Every entry until pop() is nested under the physics section, so its key in the file
            // is physics.<name>.
            builder.push("physics");

            // defineInRange takes default, minimum and maximum in that order: here a default of
            // 0.85 blocks, allowed from 0.15 to 150.0.
            defaultInitialRadius = builder
                .comment("Initial Schwarzschild radius (event horizon radius in blocks) after star collapse.")
                .defineInRange("defaultInitialRadius", 0.85, 0.15, 150.0);

            maxSchwarzschildRadius = builder
                .comment("Maximum Schwarzschild radius in blocks a black hole can naturally grow to (supports colossal titans!).")
                .defineInRange("maxSchwarzschildRadius", 120.0, 2.0, 300.0);

            // The range starts at 0.0, so a multiplier of zero is accepted.
            defaultGrowthRate = builder
                .comment("Natural continuous growth multiplier. 1.0 = steady cinematic growth.")
                .defineInRange("defaultGrowthRate", 1.0, 0.0, 25.0);

            gravityMultiplier = builder
                .comment("Multiplier for gravitational attraction strength.")
                .defineInRange("gravityMultiplier", 1.0, 0.1, 10.0);

            destroyBlocks = builder
                .comment("Whether black holes rip blocks and fluids out of the world.")
                .define("destroyBlocks", true);

            pullClouds = builder
                .comment("Whether black holes pull clouds from the sky into their accretion disk.")
                .define("pullClouds", true);

            breakBedrockAtExtremeMass = builder
                .comment("If true, colossal black holes (radius > 14) can eventually devour bedrock.")
                .define("breakBedrockAtExtremeMass", false);

            pullCreativeNearHorizon = builder
                .comment("Pull even flying Creative-mode players into the Event Horizon when they get very close, triggering the Interstellar Tesseract plunge.")
                .define("pullCreativeNearHorizon", true);

            enableStarCollapseBirth = builder
                .comment("Spawn a massive collapsing supergiant star supernova sequence before the black hole forms.")
                .define("enableStarCollapseBirth", true);

            // Integer range with a default of 180 and bounds of 20 and 600.
            maxDebrisPerBlackHole = builder
                .comment("Maximum simultaneously orbiting debris block entities per black hole (for high FPS).")
                .defineInRange("maxDebrisPerBlackHole", 180, 20, 600);

            // Closes the physics section; without it, entries defined later on this builder would
            // also land under physics.
            builder.pop();
        }
    }

    /**
     * Follows the same pattern as Common, with every entry under a visuals section.
     */
    public static class Client {
        public final ForgeConfigSpec.IntValue raymarchQuality;
        public final ForgeConfigSpec.DoubleValue lensingStrength;
        public final ForgeConfigSpec.DoubleValue diskBrightness;
        public final ForgeConfigSpec.BooleanValue enableCloudVortexVisuals;
        public final ForgeConfigSpec.BooleanValue enableRelativisticJets;
        public final ForgeConfigSpec.BooleanValue enableCameraShake;
        public final ForgeConfigSpec.BooleanValue enableInterstellarPlunge;
        public final ForgeConfigSpec.DoubleValue soundVolume;

        public Client(ForgeConfigSpec.Builder builder) {
            builder.push("visuals");

            // Only the whole numbers 1, 2 and 3 pass the range check; the entry's comment text
            // maps them to quality tiers.
            raymarchQuality = builder
                .comment("Geodesic raymarching quality: 1 = Medium, 2 = High (default), 3 = Ultra.")
                .defineInRange("raymarchQuality", 2, 1, 3);

            lensingStrength = builder
                .comment("Gravitational lensing spacetime curvature strength (1.0 = physically accurate Schwarzschild).")
                .defineInRange("lensingStrength", 1.0, 0.2, 2.5);

            diskBrightness = builder
                .comment("Accretion disk luminosity multiplier.")
                .defineInRange("diskBrightness", 1.15, 0.2, 3.0);

            enableCloudVortexVisuals = builder
                .comment("Render organic swirling cloud tendrils pulled down from the sky.")
                .define("enableCloudVortexVisuals", true);

            enableRelativisticJets = builder
                .comment("Render relativistic astrophysical polar jets on feeding black holes and quasars.")
                .define("enableRelativisticJets", true);

            enableCameraShake = builder
                .comment("Enable gravitational camera tremor near large black holes and during supernovas.")
                .define("enableCameraShake", true);

            enableInterstellarPlunge = builder
                .comment("Play the full 360-degree Interstellar Event Horizon & 5D Tesseract animation when crossing the Event Horizon.")
                .define("enableInterstellarPlunge", true);

            // The upper bound of 2.0 lets the multiplier raise the volume as well as lower it,
            // down to 0.0.
            soundVolume = builder
                .comment("Volume multiplier for procedural gravitational bass, supernova, and Tesseract organ audio.")
                .defineInRange("soundVolume", 0.85, 0.0, 2.0);

            builder.pop();
        }
    }
}
