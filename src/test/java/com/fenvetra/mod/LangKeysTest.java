/*
 * Collects each translation key with the argument count the code passes for it. These are 30 fixed
 * command, message, tab and tooltip keys, two per BlackHoleType and CelestialBodyType value, one
 * per item and entity type under the singularity namespace, and the spaghettification death
 * message. A server run is started first so the registries and the loaded Language exist. Each key
 * must then resolve, and its placeholders must match the count.
 */
package com.fenvetra.mod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.CelestialBodyType;
import com.fenvetra.mod.registry.ModDamageTypes;

import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraftforge.registries.ForgeRegistries;

/** Every translation key the mod's code builds resolves to text taking the number of arguments the code passes. */
class LangKeysTest {
    /**
     * Space-separated key=count pairs, which are split apart when the map is filled.
     */
    private static final String FIXED = "command.singularity.cleared=1 command.singularity.clouds_off=0 command.singularity.clouds_on=0"
            + " command.singularity.cosmic_cleared=1 command.singularity.cosmic_list_header=1 command.singularity.cosmic_size_set=1"
            + " command.singularity.cosmic_spawned=5 command.singularity.growth_set=1 command.singularity.list_header=1"
            + " command.singularity.size_set=1 command.singularity.spawned_typed=6 command.singularity.type_set=1"
            + " creativetab.singularity.main=0 message.singularity.collapsing=0 message.singularity.cosmic_dissipated=0"
            + " message.singularity.cosmic_none_nearby=0 message.singularity.cosmic_stabilized=0 message.singularity.cosmic_unstabilized=0"
            + " message.singularity.destroy_off=0 message.singularity.destroy_on=0 message.singularity.none_nearby=0"
            + " message.singularity.paused=0 message.singularity.resumed=0 tooltip.singularity.collapser.use=0"
            + " tooltip.singularity.core.sneak=0 tooltip.singularity.core.use=0 tooltip.singularity.cosmic.sneak=0"
            + " tooltip.singularity.cosmic.use=0 tooltip.singularity.stabilizer.sneak=0 tooltip.singularity.stabilizer.use=0";

    @Test
    void everyKeyResolvesWithItsArgumentCount() {
        try (GameRun run = GameRun.server()) {
            Map<String, Integer> keys = new LinkedHashMap<>();
            for (String kv : FIXED.split(" ")) keys.put(kv.split("=")[0], Integer.parseInt(kv.split("=")[1]));
            for (BlackHoleType t : BlackHoleType.values()) {
                keys.put("message.singularity.star_ignited." + t.name, 3);
                keys.put("tooltip.singularity.type." + t.name, 0);
            }
            for (CelestialBodyType t : CelestialBodyType.values()) {
                keys.put("message.singularity.cosmic_spawned." + t.name, 3);
                keys.put("tooltip.singularity.cosmic." + t.name, 0);
            }
            ForgeRegistries.ITEMS.getKeys().stream().filter(k -> k.m_135827_().equals("singularity"))
                    .forEach(k -> keys.put("item.singularity." + k.m_135815_(), 0));
            ForgeRegistries.ENTITY_TYPES.getKeys().stream().filter(k -> k.m_135827_().equals("singularity"))
                    .forEach(k -> keys.put("entity.singularity." + k.m_135815_(), 0));
            // The death key comes from the damage type's msgId, read from the running level's
            // registry, and its message takes 2 arguments.
            keys.put("death.attack." + run.game.level().m_9598_().m_175515_(Registries.f_268580_)
                    .m_246971_(ModDamageTypes.SPAGHETTIFICATION).m_203334_().msgId(), 2);
            // The 30 fixed keys plus the generated ones; the floor catches a loop or filter that
            // adds nothing.
            assertTrue(keys.size() >= 66, "keys " + keys.size());

            // Matches both %s and the indexed form %N$s; group 1 holds N when it is present.
            Pattern arg = Pattern.compile("%(?:(\\d+)\\$)?s");
            keys.forEach((key, args) -> {
                assertTrue(Language.getInstance().has(key), "missing " + key);
                String text = Language.getInstance().getOrDefault(key);
                Matcher m = arg.matcher(text);
                int plain = 0, maxIndex = 0;
                while (m.find()) if (m.group(1) == null) plain++; else maxIndex = Math.max(maxIndex, Integer.parseInt(m.group(1)));
                // After every match is removed, no % may remain. The placeholders must be either
                // all plain, exactly as many as the arguments, or all indexed, with none above the
                // count. With 2 arguments, "%1$s was taken by %2$s" passes. "%s and %1$s" fails,
                // and so does "100%%", since a % is left.
                assertTrue(m.replaceAll("").indexOf('%') < 0 && (maxIndex == 0 ? plain == args : plain == 0 && maxIndex <= args),
                        key + " takes " + args + " args: " + text);
            });
        }
    }
}
