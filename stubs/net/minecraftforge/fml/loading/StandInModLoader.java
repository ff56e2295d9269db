// Stand-in for Forge 1.20.1 (net.minecraftforge.fml.loading): finds the mods on the classpath, constructs them, wires their event subscribers, fills registries, loads configs.
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    /** The host's own classes share the build output with the mod; they are not mod classes. */
    private static final List<String> HOST_PACKAGES = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.");

    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Set<String> MOD_IDS = new LinkedHashSet<>();
    private static final List<JsonObject> MIXIN_CONFIGS = new ArrayList<>();
    private static Dist dist;

    private StandInModLoader() {}

    /** Loads the mods once per JVM; later calls only re-load the registered configs from gameDir/config. */
    public static synchronized void load(Dist runningDist, Path gameDir) {
        if (dist == null) {
            dist = runningDist;
            loadMods();
        }
        loadConfigs(gameDir);
    }

    public static synchronized IEventBus modBus(String modid) {
        return MOD_BUSES.computeIfAbsent(modid, id -> new EventBus("mod:" + id));
    }

    /** Posts to every mod bus in mod order. */
    public static void postModBus(Event event) {
        List<IEventBus> buses;
        synchronized (StandInModLoader.class) { buses = List.copyOf(MOD_BUSES.values()); }
        for (IEventBus bus : buses) bus.post(event);
    }

    /** Fully-qualified mixin class names of the loaded mods' mixin configs: "mixins", plus "client" or "server" for the side. */
    public static synchronized List<String> mixinClasses(Dist side) {
        List<String> out = new ArrayList<>();
        for (JsonObject json : MIXIN_CONFIGS) {
            String pkg = json.has("package") ? json.get("package").getAsString() + "." : "";
            for (String list : List.of("mixins", side == Dist.CLIENT ? "client" : "server"))
                if (json.get(list) instanceof JsonArray arr)
                    for (JsonElement e : arr) out.add(pkg + e.getAsString());
        }
        return out;
    }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : StandInModLoader.class.getClassLoader();
    }

    /**
     * Unlike Forge, this posts no setup events such as FMLCommonSetupEvent; construction is
     * followed only by subscriber registration and one RegisterEvent per registry.
     */
    private static void loadMods() {
        ClassLoader cl = loader();
        List<Class<?>> modClasses = new ArrayList<>();
        List<Map.Entry<Class<?>, String>> subscribers = new ArrayList<>();
        for (Path root : roots(cl)) {
            Config toml = new TomlParser().parse(readText(root, MODS_TOML));
            List<String> ids = new ArrayList<>();
            for (Config mod : listOf(toml, "mods")) ids.add(mod.get("modId"));
            if (ids.isEmpty()) throw new IllegalStateException(root + ": " + MODS_TOML + " lists no [[mods]]");
            MOD_IDS.addAll(ids);
            for (Config mixin : listOf(toml, "mixins"))
                MIXIN_CONFIGS.add(JsonParser.parseString(readText(root, mixin.get("config"))).getAsJsonObject());
            for (String name : classNames(root)) {
                if (HOST_PACKAGES.stream().anyMatch(name::startsWith)) continue;
                Class<?> c;
                try {
                    c = Class.forName(name, false, cl);
                    if (c.isAnnotationPresent(Mod.class)) modClasses.add(c);
                    if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(Map.entry(c, ids.get(0)));
                } catch (LinkageError | ClassNotFoundException | TypeNotPresentException e) {
                    // not loadable here (e.g. refers to classes of another side): cannot be a mod class
                }
            }
        }
        for (Class<?> c : modClasses) construct(c);
        for (Map.Entry<Class<?>, String> s : subscribers) {
            Mod.EventBusSubscriber ann = s.getKey().getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(ann.value()).contains(dist)) continue;
            String modid = ann.modid().isEmpty() ? s.getValue() : ann.modid();
            (ann.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus(modid) : MinecraftForge.EVENT_BUS).register(s.getKey());
        }
        // Items, entity types, creative tabs, then every other registry, each on every mod bus.
        for (int i = 0; i < ForgeRegistries.all().size(); i++) {
            IForgeRegistry<?> registry = ForgeRegistries.all().get(i);
            postModBus(new RegisterEvent(registry));
        }
    }

    private static void construct(Class<?> c) {
        String id = c.getAnnotation(Mod.class).value();
        if (!MOD_IDS.contains(id)) throw new IllegalStateException("@Mod(\"" + id + "\") on " + c.getName() + " is not listed in " + MODS_TOML);
        ModLoadingContext ctx = ModLoadingContext.get();
        String previous = ctx.getActiveNamespace();
        ctx.setActiveModId(id);
        modBus(id);
        try {
            Class.forName(c.getName(), true, c.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + id, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + id, e);
        } finally {
            ctx.setActiveModId(previous);
        }
    }

    private static void loadConfigs(Path gameDir) {
        Path dir = gameDir.resolve("config");
        for (ModConfig config : ModLoadingContext.configs()) {
            // SERVER configs are loaded here from gameDir/config along with the rest, whereas
            // Forge loads them for each world from that world's serverconfig folder.
            if (config.type() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) continue;
            config.spec().load(dir.resolve(config.fileName()));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Config> listOf(Config toml, String key) {
        Object o = toml.get(key);
        return o instanceof List<?> l ? (List<Config>) l : List.of();
    }

    /** Classpath roots (directories or jars) holding META-INF/mods.toml. */
    private static Set<Path> roots(ClassLoader cl) {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(cl.getResources(MODS_TOML))) {
                if (url.getProtocol().equals("jar")) {
                    roots.add(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                } else {
                    roots.add(Paths.get(url.toURI()).getParent().getParent());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list " + MODS_TOML + " on the classpath", e);
        }
        return roots;
    }

    private static String readText(Path root, String entry) {
        try {
            if (Files.isDirectory(root)) return Files.readString(root.resolve(entry), StandardCharsets.UTF_8);
            try (ZipFile zip = new ZipFile(root.toFile())) {
                ZipEntry e = zip.getEntry(entry);
                if (e == null) throw new IOException(entry + " not found in " + root);
                return new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> classNames(Path root) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                         .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            } else {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    zip.stream().map(ZipEntry::getName).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        names.removeIf(n -> n.endsWith("module-info.class") || n.endsWith("package-info.class") || n.startsWith("META-INF/"));
        names.replaceAll(n -> n.substring(0, n.length() - 6).replace('/', '.'));
        Collections.sort(names);
        return names;
    }
}
