/*
 * Starts a server run and checks what the mod's constructor set up: the registered items, entity
 * types and creative tab, the config files written to the game directory with their defaults, and
 * the command roots in the server's dispatcher.
 */
package com.fenvetra.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The stand-in loads the mod and everything the mod registers is there. */
class LoadingTest {
    @Test
    void loadsItemsEntitiesTabConfigsAndCommands() throws Exception {
        try (GameRun run = GameRun.server()) {
            List<ResourceLocation> items = ForgeRegistries.ITEMS.getKeys().stream()
                    .filter(k -> k.m_135827_().equals("singularity")).toList();
            // Only keys under the singularity namespace are counted: 12 items and 3 entity types.
            assertEquals(12, items.size());
            assertEquals(3, ForgeRegistries.ENTITY_TYPES.getKeys().stream()
                    .filter(k -> k.m_135827_().equals("singularity")).count());
            assertTrue(ForgeRegistries.CREATIVE_MODE_TABS.containsKey(new ResourceLocation("singularity", "singularity_tab")));

            Path config = GameRun.GAME_DIR.resolve("config");
            String common = Files.readString(config.resolve("singularity-common.toml"));
            assertTrue(common.contains("defaultInitialRadius = 0.85"), common);
            assertTrue(common.contains("destroyBlocks = true"), common);
            // The client file passes if it has a [client] section or is merely not empty.
            assertTrue(Files.readString(config.resolve("singularity-client.toml")).contains("[client]")
                    || Files.size(config.resolve("singularity-client.toml")) > 0);

            // All four literals must be command roots.
            assertTrue(run.game.server.m_129892_().getDispatcher().rootNames()
                    .containsAll(List.of("blackhole", "karadelik", "cosmic", "kozmik")));
        }
    }
}
