// Stand-in for Minecraft 1.20.1 (net.minecraft.core.RegistryAccess): access to the registries, incl. data-pack damage types.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.block.Block;

/**
 * Only the block and damage-type registries exist here, and any other key throws. Both are rebuilt
 * from Block.all(), the vanilla damage types and classpath JSON each time create() runs, whereas
 * Minecraft loads data-pack registries such as damage types from data packs while a world loads.
 */
public interface RegistryAccess {
    /** registryOrThrow */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /** The stand-in's access: BLOCK, and DAMAGE_TYPE = vanilla types plus every data/<ns>/damage_type/*.json on the classpath. */
    static RegistryAccess create() {
        Map<ResourceKey<?>, Registry<?>> map = new LinkedHashMap<>();
        Registry.Mapped<Block> blocks = new Registry.Mapped<>(Registries.f_256747_);
        for (Block b : Block.all()) blocks.register(b.getId(), b);
        map.put(Registries.f_256747_, blocks);
        Registry.Mapped<DamageType> damage = new Registry.Mapped<>(Registries.f_268580_);
        DamageTypes.bootstrap(damage);
        for (Map.Entry<ResourceLocation, String> e : scan("data", "damage_type").entrySet()) {
            try {
                JsonObject o = JsonParser.parseString(e.getValue()).getAsJsonObject();
                // Only message_id is read, whereas Minecraft's damage type also requires scaling
                // and exhaustion and reads optional effects and a death message type.
                damage.register(e.getKey(), new DamageType(o.get("message_id").getAsString()));
            } catch (RuntimeException ex) {
                System.err.println("Couldn't parse damage type " + e.getKey() + ": " + ex);
            }
        }
        map.put(Registries.f_268580_, damage);
        return new RegistryAccess() {
            @SuppressWarnings("unchecked")
            public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = map.get(key);
                if (r == null) throw new IllegalStateException("Missing registry: " + key);
                return (Registry<E>) r;
            }
        };
    }

    /** Finds <top>/<ns>/<kind>/<path>.json (top: data or assets) in every classpath root (dirs and jars, and dirs of the context class loader); later roots override earlier ones. */
    public static Map<ResourceLocation, String> scan(String top, String kind) {
        // Minecraft's RegistryAccess has no counterpart to this classpath scan, which the stub
        // uses to find resources.
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        Set<File> roots = new LinkedHashSet<>();
        for (String p : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!p.isEmpty()) roots.add(new File(p));
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            for (java.net.URL u : java.util.Collections.list((cl != null ? cl : RegistryAccess.class.getClassLoader()).getResources(top)))
                if (u.getProtocol().equals("file")) roots.add(new File(u.toURI()).getParentFile());
        } catch (Exception ignored) { }
        List<File> queue = new ArrayList<>(roots);
        for (int i = 0; i < queue.size(); i++) {
            File root = queue.get(i);
            try {
                if (root.isDirectory()) {
                    Path data = root.toPath().resolve(top);
                    if (!Files.isDirectory(data)) continue;
                    try (Stream<Path> s = Files.walk(data)) {
                        for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                            ResourceLocation id = idOf(data.relativize(f).toString().replace(File.separatorChar, '/'), kind);
                            if (id != null) out.put(id, Files.readString(f, StandardCharsets.UTF_8));
                        }
                    }
                } else if (root.isFile()) {
                    try (JarFile jar = new JarFile(root)) {
                        Manifest mf = jar.getManifest();
                        String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                        if (cp != null) for (String u : cp.trim().split("\\s+")) {
                            try {
                                File f = u.contains(":") ? new File(new java.net.URI(u)) : new File(root.getParentFile(), u);
                                if (roots.add(f)) queue.add(f);
                            } catch (Exception ignored) { }
                        }
                        for (var en : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
                            if (en.isDirectory() || !en.getName().startsWith(top + "/")) continue;
                            ResourceLocation id = idOf(en.getName().substring(top.length() + 1), kind);
                            if (id == null) continue;
                            try (InputStream in = jar.getInputStream(en)) {
                                out.put(id, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                System.err.println("Couldn't read " + root + ": " + e);
            }
        }
        return out;
    }

    /** "<ns>/<kind>/<path>.json" -> ns:path, else null. */
    private static ResourceLocation idOf(String rel, String kind) {
        int slash = rel.indexOf('/');
        if (slash <= 0 || !rel.endsWith(".json") || !rel.startsWith(kind + "/", slash + 1)) return null;
        String path = rel.substring(slash + kind.length() + 2, rel.length() - 5);
        return path.isEmpty() ? null : ResourceLocation.tryParse(rel.substring(0, slash) + ":" + path);
    }
}
