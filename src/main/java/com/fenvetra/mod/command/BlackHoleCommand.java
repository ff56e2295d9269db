/*
 * Builds and registers two Brigadier command trees, each under two root names, that spawn, tune,
 * inspect and remove black hole and celestial body entities in the command source's level.
 * register hands each root to the dispatcher. buildBlackHoleRoot and buildCosmicRoot attach an
 * executes lambda to each literal and argument node, and that lambda forwards the parsed values,
 * or defaults for omitted ones, to a static handler. Handlers that act on one entity find it
 * through findNearest or findNearestCosmic; they report failure and return 0 when nothing matches
 * and return 1 otherwise. clear and list return the number of entities they handled, and the class
 * keeps no mutable state.
 */
package com.fenvetra.mod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.fenvetra.mod.entity.CelestialBodyType;
import com.fenvetra.mod.registry.ModEntities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Command trees for black holes and celestial bodies.
 *
 *   /blackhole (alias /karadelik)
 *     spawn [type] [pos] [initialRadius] [growthRate]
 *     setsize <radius>                        # set radius of the nearest black hole
 *     settype <type>                          # set type of the nearest black hole
 *     growth <rate>                           # growth rate of the nearest black hole
 *     pause / resume                          # freeze growth of the nearest black hole
 *     destroy <enabled>                       # toggle block destruction for the nearest
 *     clouds <enabled>                        # toggle cloud pulling for the nearest
 *     collapse                                # force-collapse the nearest black hole
 *     clear                                   # remove all loaded black holes
 *     list                                    # list loaded black holes with positions and params
 *
 *   /cosmic (alias /kozmik)
 *     spawn <type> [pos] [radius]
 *     setsize <radius>                        # set radius of the nearest body
 *     stabilize                               # toggle stabilization of the nearest body
 *     clear                                   # remove all loaded bodies
 *     list                                    # list loaded bodies
 */
public final class BlackHoleCommand {

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private BlackHoleCommand() {}

    /**
     * Offers each BlackHoleType's name field as a tab completion for the type argument, rebuilt
     * from values() on every request, so a new enum constant appears here without changes. The
     * suggestions only help typing: StringArgumentType.word still accepts any other word and
     * passes it to BlackHoleType.byName.
     */
    private static final SuggestionProvider<CommandSourceStack> TYPE_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82981_(
                    Arrays.stream(BlackHoleType.values()).map(t -> t.name), builder);

    /**
     * Same completion source as TYPE_SUGGESTIONS, drawn from CelestialBodyType for the cosmic
     * spawn type argument.
     */
    private static final SuggestionProvider<CommandSourceStack> COSMIC_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82981_(
                    Arrays.stream(CelestialBodyType.values()).map(t -> t.name), builder);

    /**
     * Each root is built twice, once per name, so each alias is a full copy of the tree rather
     * than a redirect, and a subcommand added to a builder appears under both names.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildBlackHoleRoot("blackhole"));
        dispatcher.register(buildBlackHoleRoot("karadelik"));
        dispatcher.register(buildCosmicRoot("cosmic"));
        dispatcher.register(buildCosmicRoot("kozmik"));
    }

    /**
     * The requires predicate on the root guards every node below it, so a source that fails
     * m_6761_(2) can run none of the subcommands. Under spawn, each deeper optional argument gets
     * its own executes lambda that re-reads all earlier arguments and fills the rest from
     * defaults. With no arguments the type is GARGANTUA, the position is the source's m_81371_
     * vector passed through m_82520_(0.0, 12.0, 0.0), and radius and growth come from
     * SingularityConfig.COMMON. For example, spawn <type> <pos> 5 uses radius 5 and the configured
     * growth rate. setsize accepts up to 300, while spawn caps initialRadius at 150.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildBlackHoleRoot(String rootName) {
        return Commands.m_82127_(rootName)
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("spawn")
                        .executes(ctx -> spawn(ctx.getSource(), BlackHoleType.GARGANTUA,
                                ctx.getSource().m_81371_().m_82520_(0.0, 12.0, 0.0), SingularityConfig.COMMON.defaultInitialRadius.get().floatValue(), SingularityConfig.COMMON.defaultGrowthRate.get().floatValue())
                        )
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .suggests(TYPE_SUGGESTIONS)
                                .executes(ctx -> spawn(
                                        ctx.getSource(),
                                        BlackHoleType.byName(StringArgumentType.getString(ctx, "type")),
                                        ctx.getSource().m_81371_().m_82520_(0.0, 12.0, 0.0),
                                        SingularityConfig.COMMON.defaultInitialRadius.get().floatValue(),
                                        SingularityConfig.COMMON.defaultGrowthRate.get().floatValue()
                                ))
                                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                        .executes(ctx -> spawn(
                                                ctx.getSource(),
                                                BlackHoleType.byName(StringArgumentType.getString(ctx, "type")),
                                                Vec3Argument.m_120844_(ctx, "pos"),
                                                SingularityConfig.COMMON.defaultInitialRadius.get().floatValue(),
                                                SingularityConfig.COMMON.defaultGrowthRate.get().floatValue()
                                        ))
                                        .then(Commands.m_82129_("initialRadius", FloatArgumentType.floatArg(0.15F, 150.0F))
                                                .executes(ctx -> spawn(
                                                        ctx.getSource(),
                                                        BlackHoleType.byName(StringArgumentType.getString(ctx, "type")),
                                                        Vec3Argument.m_120844_(ctx, "pos"),
                                                        FloatArgumentType.getFloat(ctx, "initialRadius"),
                                                        SingularityConfig.COMMON.defaultGrowthRate.get().floatValue()
                                                ))
                                                .then(Commands.m_82129_("growthRate", FloatArgumentType.floatArg(0.0F, 25.0F))
                                                        .executes(ctx -> spawn(
                                                                ctx.getSource(),
                                                                BlackHoleType.byName(StringArgumentType.getString(ctx, "type")),
                                                                Vec3Argument.m_120844_(ctx, "pos"),
                                                                FloatArgumentType.getFloat(ctx, "initialRadius"),
                                                                FloatArgumentType.getFloat(ctx, "growthRate")
                                                        ))
                                                ))
                                        ))
                        )
                .then(Commands.m_82127_("setsize")
                        .then(Commands.m_82129_("radius", FloatArgumentType.floatArg(0.15F, 300.0F))
                                .executes(ctx -> setSize(ctx.getSource(), FloatArgumentType.getFloat(ctx, "radius")))
                        ))
                .then(Commands.m_82127_("settype")
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .suggests(TYPE_SUGGESTIONS)
                                .executes(ctx -> setType(ctx.getSource(), BlackHoleType.byName(StringArgumentType.getString(ctx, "type"))))
                        ))
                .then(Commands.m_82127_("growth")
                        .then(Commands.m_82129_("rate", FloatArgumentType.floatArg(0.0F, 25.0F))
                                .executes(ctx -> setGrowth(ctx.getSource(), FloatArgumentType.getFloat(ctx, "rate")))
                        ))
                .then(Commands.m_82127_("pause")
                        .executes(ctx -> setPaused(ctx.getSource(), true)))
                .then(Commands.m_82127_("resume")
                        .executes(ctx -> setPaused(ctx.getSource(), false)))
                .then(Commands.m_82127_("destroy")
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setDestroy(ctx.getSource(), BoolArgumentType.getBool(ctx, "enabled")))
                        ))
                .then(Commands.m_82127_("clouds")
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setClouds(ctx.getSource(), BoolArgumentType.getBool(ctx, "enabled")))
                        ))
                .then(Commands.m_82127_("collapse")
                        .executes(ctx -> collapseNearest(ctx.getSource())))
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> clearAll(ctx.getSource())))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> listAll(ctx.getSource())));
    }

    /**
     * Same shape as the black hole tree, but spawn requires a type because the fallback radius is
     * read from that type's defaultRadius. The fallback position passes 14.0 rather than 12.0 to
     * m_82520_. Spawn radius and setsize share the 0.8 to 80 range, which Brigadier enforces
     * before any handler runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCosmicRoot(String rootName) {
        return Commands.m_82127_(rootName)
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .suggests(COSMIC_SUGGESTIONS)
                                .executes(ctx -> {
                                    // The type is resolved once into t because both the type
                                    // itself and its defaultRadius are needed.
                                    CelestialBodyType t = CelestialBodyType.byName(StringArgumentType.getString(ctx, "type"));
                                    return spawnCosmic(ctx.getSource(), t,
                                            ctx.getSource().m_81371_().m_82520_(0.0, 14.0, 0.0),
                                            t.defaultRadius);
                                })
                                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                        .executes(ctx -> {
                                            CelestialBodyType t = CelestialBodyType.byName(StringArgumentType.getString(ctx, "type"));
                                            return spawnCosmic(ctx.getSource(), t,
                                                    Vec3Argument.m_120844_(ctx, "pos"), t.defaultRadius);
                                        })
                                        .then(Commands.m_82129_("radius", FloatArgumentType.floatArg(0.8F, 80.0F))
                                                .executes(ctx -> spawnCosmic(ctx.getSource(),
                                                        CelestialBodyType.byName(StringArgumentType.getString(ctx, "type")),
                                                        Vec3Argument.m_120844_(ctx, "pos"),
                                                        FloatArgumentType.getFloat(ctx, "radius")))))))
                .then(Commands.m_82127_("setsize")
                        .then(Commands.m_82129_("radius", FloatArgumentType.floatArg(0.8F, 80.0F))
                                .executes(ctx -> setCosmicSize(ctx.getSource(),
                                        FloatArgumentType.getFloat(ctx, "radius")))))
                .then(Commands.m_82127_("stabilize")
                        .executes(ctx -> toggleCosmicStabilize(ctx.getSource())))
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> clearAllCosmic(ctx.getSource())))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> listAllCosmic(ctx.getSource())));
    }

    /**
     * Creates the entity through BlackHoleEntity.create and adds it to the source level with
     * m_7967_. It then echoes the type in upper case, the coordinates to one decimal, and the
     * radius and growth to two decimals; for example, radius 2.5 is shown as "2.50". The message
     * goes to m_288197_ as a supplier rather than a built Component. It returns 1 on every path.
     */
    private static int spawn(CommandSourceStack source, BlackHoleType type, Vec3 pos, float radius, float growthRate) {
        ServerLevel level = source.m_81372_();
        BlackHoleEntity bh = BlackHoleEntity.create(level, pos, radius, growthRate, type);
        level.m_7967_(bh);
        source.m_288197_(() -> Component.m_237110_("command.singularity.spawned_typed",
                type.name.toUpperCase(), String.format("%.1f", pos.f_82479_), String.format("%.1f", pos.f_82480_), String.format("%.1f", pos.f_82481_), String.format("%.2f", radius), String.format("%.2f", growthRate))
                .m_130940_(ChatFormatting.GOLD), true);
        return 1;
    }

    /**
     * Same flow as spawn for celestial bodies. Note that CelestialBodyEntity.create takes the type
     * before the radius, which is the reverse of BlackHoleEntity.create's order, so swapping the
     * two calls needs care.
     */
    private static int spawnCosmic(CommandSourceStack source, CelestialBodyType type, Vec3 pos, float radius) {
        ServerLevel level = source.m_81372_();
        CelestialBodyEntity body = CelestialBodyEntity.create(level, pos, type, radius);
        level.m_7967_(body);
        source.m_288197_(() -> Component.m_237110_("command.singularity.cosmic_spawned",
                type.name.toUpperCase(), String.format("%.1f", pos.f_82479_), String.format("%.1f", pos.f_82480_),
                String.format("%.1f", pos.f_82481_), String.format("%.2f", radius))
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    /**
     * Collects every entity of the registered BLACK_HOLE type in the source level that passes
     * Entity::m_6084_. It picks the one with the smallest m_82557_ value against the source
     * origin. No distance cap applies, so the chosen black hole may be arbitrarily far away. An
     * empty list yields null, and every caller checks for null before use.
     */
    private static BlackHoleEntity findNearest(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        Vec3 origin = source.m_81371_();
        List<? extends BlackHoleEntity> all = level.m_143280_(
                ModEntities.BLACK_HOLE.get(),
                Entity::m_6084_);
        return all.stream()
                .min(Comparator.comparingDouble(bh -> bh.m_20182_().m_82557_(origin)))
                .orElse(null);
    }

    /**
     * Same search as findNearest over CELESTIAL_BODY entities, likewise uncapped in distance and
     * returning null when none match.
     */
    private static CelestialBodyEntity findNearestCosmic(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        Vec3 origin = source.m_81371_();
        List<? extends CelestialBodyEntity> all = level.m_143280_(
                ModEntities.CELESTIAL_BODY.get(),
                Entity::m_6084_);
        return all.stream()
                .min(Comparator.comparingDouble(cb -> cb.m_20182_().m_82557_(origin)))
                .orElse(null);
    }

    /**
     * The 0.15 to 300 bound comes only from the argument node, and this method applies no further
     * clamp before passing radius to the entity.
     */
    private static int setSize(CommandSourceStack source, float radius) {
        BlackHoleEntity bh = findNearest(source);
        // Every single-target handler follows this pattern: it reports through m_81352_ and
        // returns 0 instead of 1, leaving every entity untouched.
        if (bh == null) {
            source.m_81352_(Component.m_237115_("message.singularity.none_nearby"));
            return 0;
        }
        // The maximum is raised only when it would otherwise sit below the request. For example,
        // radius 200 with a max of 150 sets the max to 200 first, while radius 100 leaves the max
        // at 150.
        if (radius > bh.getMaxRadius()) bh.setMaxRadius(radius);
        // An age below 124 is lifted to 124, and an older age is left alone. Both this and the max
        // adjustment run before setSchwarzschildRadius, so the entity already carries them when
        // the radius is written.
        if (bh.getAgeTicks() < BlackHoleEntity.BIRTH_TOTAL_TICKS) bh.setAgeTicks(BlackHoleEntity.BIRTH_TOTAL_TICKS);
        bh.setSchwarzschildRadius(radius);
        source.m_288197_(() -> Component.m_237110_("command.singularity.size_set", String.format("%.2f", radius))
                .m_130940_(ChatFormatting.GOLD), true);
        return 1;
    }

    /**
     * Writes the radius directly. Unlike setSize, there is no maximum or age adjustment, and the
     * 0.8 to 80 argument range is the only bound.
     */
    private static int setCosmicSize(CommandSourceStack source, float radius) {
        CelestialBodyEntity cb = findNearestCosmic(source);
        if (cb == null) {
            source.m_81352_(Component.m_237115_("message.singularity.cosmic_none_nearby"));
            return 0;
        }
        cb.setRadius(radius);
        source.m_288197_(() -> Component.m_237110_("command.singularity.cosmic_size_set", String.format("%.2f", radius))
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    /**
     * Takes no argument; the new state is the negation of isStabilized read just before, so
     * running it twice on the same body restores the original state.
     */
    private static int toggleCosmicStabilize(CommandSourceStack source) {
        CelestialBodyEntity cb = findNearestCosmic(source);
        if (cb == null) {
            source.m_81352_(Component.m_237115_("message.singularity.cosmic_none_nearby"));
            return 0;
        }
        boolean next = !cb.isStabilized();
        cb.setStabilized(next);
        // The message key follows next, the value just written, rather than a fresh read from the
        // entity.
        source.m_288197_(() -> Component.m_237115_(next
                ? "message.singularity.cosmic_stabilized"
                : "message.singularity.cosmic_unstabilized")
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    /**
     * The echoed name is taken from the type argument, not read back from the entity after
     * setBlackHoleType.
     */
    private static int setType(CommandSourceStack source, BlackHoleType type) {
        BlackHoleEntity bh = findNearest(source);
        if (bh == null) {
            source.m_81352_(Component.m_237115_("message.singularity.none_nearby"));
            return 0;
        }
        bh.setBlackHoleType(type);
        source.m_288197_(() -> Component.m_237110_("command.singularity.type_set", type.name.toUpperCase())
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    /**
     * A rate of 0 is accepted here and is separate from pause: setPaused never changes the stored
     * rate, so resume continues with whatever setGrowth last set.
     */
    private static int setGrowth(CommandSourceStack source, float rate) {
        BlackHoleEntity bh = findNearest(source);
        if (bh == null) {
            source.m_81352_(Component.m_237115_("message.singularity.none_nearby"));
            return 0;
        }
        bh.setGrowthRate(rate);
        source.m_288197_(() -> Component.m_237110_("command.singularity.growth_set", String.format("%.2f", rate))
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    /**
     * Shared by pause and resume, which differ only in the flag. It sets the flag rather than
     * toggling it, so pausing an already paused black hole still returns 1 and reports paused.
     */
    private static int setPaused(CommandSourceStack source, boolean paused) {
        BlackHoleEntity bh = findNearest(source);
        if (bh == null) {
            source.m_81352_(Component.m_237115_("message.singularity.none_nearby"));
            return 0;
        }
        bh.setPaused(paused);
        source.m_288197_(() -> Component.m_237115_(paused
                ? "message.singularity.paused"
                : "message.singularity.resumed").m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    /**
     * Sets the destroy flag on the nearest black hole only; every other black hole keeps its own
     * setting.
     */
    private static int setDestroy(CommandSourceStack source, boolean enabled) {
        BlackHoleEntity bh = findNearest(source);
        if (bh == null) {
            source.m_81352_(Component.m_237115_("message.singularity.none_nearby"));
            return 0;
        }
        bh.setDestroyBlocks(enabled);
        source.m_288197_(() -> Component.m_237115_(enabled
                ? "message.singularity.destroy_on"
                : "message.singularity.destroy_off")
                .m_130940_(ChatFormatting.GOLD), true);
        return 1;
    }

    /**
     * Same pattern as setDestroy, applied through setPullClouds.
     */
    private static int setClouds(CommandSourceStack source, boolean enabled) {
        BlackHoleEntity bh = findNearest(source);
        if (bh == null) {
            source.m_81352_(Component.m_237115_("message.singularity.none_nearby"));
            return 0;
        }
        bh.setPullClouds(enabled);
        source.m_288197_(() -> Component.m_237115_(enabled
                ? "command.singularity.clouds_on"
                : "command.singularity.clouds_off")
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    /**
     * Only calls triggerCollapse, so what the collapse does is left to the entity, and the command
     * returns 1 once that call returns.
     */
    private static int collapseNearest(CommandSourceStack source) {
        BlackHoleEntity bh = findNearest(source);
        if (bh == null) {
            source.m_81352_(Component.m_237115_("message.singularity.none_nearby"));
            return 0;
        }
        bh.triggerCollapse();
        source.m_288197_(() -> Component.m_237115_("message.singularity.collapsing")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    /**
     * Acts on every matching black hole in the source level, regardless of distance from the
     * source.
     */
    private static int clearAll(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        List<? extends BlackHoleEntity> all = level.m_143280_(
                ModEntities.BLACK_HOLE.get(),
                Entity::m_6084_);
        // The count is taken before the loop, so the message and the return value both give the
        // list size. For example, three entities give 3, and an empty level gives 0 with the
        // message still sent.
        int count = all.size();
        for (BlackHoleEntity bh : all) bh.m_146870_();
        source.m_288197_(() -> Component.m_237110_("command.singularity.cleared", count)
                .m_130940_(ChatFormatting.GREEN), true);
        return count;
    }

    /**
     * Mirror of clearAll for celestial bodies, returning the pre-loop list size.
     */
    private static int clearAllCosmic(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        List<? extends CelestialBodyEntity> all = level.m_143280_(
                ModEntities.CELESTIAL_BODY.get(),
                Entity::m_6084_);
        int count = all.size();
        for (CelestialBodyEntity cb : all) cb.m_146870_();
        source.m_288197_(() -> Component.m_237110_("command.singularity.cosmic_cleared", count)
                .m_130940_(ChatFormatting.GREEN), true);
        return count;
    }

    /**
     * An empty result is sent as ordinary gray feedback rather than through m_81352_ as the
     * single-target commands do, but it still returns 0. Otherwise it sends a header with the
     * count, then one line per entity in list order, and returns that count. Unlike the spawn and
     * set commands, every message here passes false as the second argument of m_288197_.
     */
    private static int listAll(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        List<? extends BlackHoleEntity> all = level.m_143280_(
                ModEntities.BLACK_HOLE.get(),
                Entity::m_6084_);
        if (all.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("message.singularity.none_nearby")
                    .m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("command.singularity.list_header", all.size())
                .m_130940_(ChatFormatting.GOLD), false);
        int idx = 1;
        for (BlackHoleEntity bh : all) {
            // idx changes on every pass, so no lambda can capture it; i is a fresh final copy,
            // numbering three entities #1, #2, #3.
            final int i = idx++;
            // Each value is read from bh when the supplier runs. Radius and growth use two
            // decimals, so radius 1.5 and growth 0.2 print as r_s=1.50b growth=0.20x. The [PAUSED]
            // suffix appears only when isPaused is true.
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "#%d [%s]  (%.1f, %.1f, %.1f)  r_s=%.2fb  growth=%.2fx%s",
                    i,
                    bh.getBlackHoleType().name.toUpperCase(),
                    bh.m_20185_(), bh.m_20186_(), bh.m_20189_(),
                    bh.getSchwarzschildRadius(), bh.getGrowthRate(),
                    bh.isPaused() ? " [PAUSED]" : ""
            )).m_130940_(ChatFormatting.YELLOW), false);
        }
        return all.size();
    }

    /**
     * Mirror of listAll for celestial bodies, with gray feedback and 0 for an empty level, and the
     * list size returned otherwise.
     */
    private static int listAllCosmic(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        List<? extends CelestialBodyEntity> all = level.m_143280_(
                ModEntities.CELESTIAL_BODY.get(),
                Entity::m_6084_);
        if (all.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("message.singularity.cosmic_none_nearby")
                    .m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("command.singularity.cosmic_list_header", all.size())
                .m_130940_(ChatFormatting.AQUA), false);
        int idx = 1;
        for (CelestialBodyEntity cb : all) {
            final int i = idx++;
            // Prints the radius to two decimals after r= and appends [STABILIZED] only when
            // isStabilized is true at the time the supplier runs.
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "#%d [%s]  (%.1f, %.1f, %.1f)  r=%.2fb%s",
                    i,
                    cb.getCelestialType().name.toUpperCase(),
                    cb.m_20185_(), cb.m_20186_(), cb.m_20189_(),
                    cb.getRadius(),
                    cb.isStabilized() ? " [STABILIZED]" : ""
            )).m_130940_(ChatFormatting.AQUA), false);
        }
        return all.size();
    }
}
