// Stand-in for Minecraft 1.20.1 (net.minecraft.locale.Language): en_us translations read from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = load();
                l = instance;
            }
        }
        return l;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public boolean has(String key) { return entries.containsKey(key); }

    private static Language load() {
        Set<File> roots = new LinkedHashSet<>();
        for (String p : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!p.isEmpty()) roots.add(new File(p).getAbsoluteFile());
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        for (String marker : new String[]{"assets", "META-INF/mods.toml"}) {
            try {
                Enumeration<URL> urls = cl.getResources(marker);
                while (urls.hasMoreElements()) {
                    File root = rootOf(urls.nextElement(), marker);
                    if (root != null) roots.add(root);
                }
            } catch (IOException ignored) {
            }
        }
        Map<String, String> map = new HashMap<>();
        for (File root : roots) {
            try {
                if (root.isDirectory()) {
                    File[] namespaces = new File(root, "assets").listFiles(File::isDirectory);
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        File f = new File(ns, "lang/en_us.json");
                        if (f.isFile()) {
                            try (InputStream in = new java.io.FileInputStream(f)) {
                                read(in, map);
                            }
                        }
                    }
                } else if (root.isFile()) {
                    try (ZipFile zip = new ZipFile(root)) {
                        Enumeration<? extends ZipEntry> es = zip.entries();
                        while (es.hasMoreElements()) {
                            ZipEntry e = es.nextElement();
                            if (LANG_FILE.matcher(e.getName()).matches()) {
                                try (InputStream in = zip.getInputStream(e)) {
                                    read(in, map);
                                }
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return new Language(map);
    }

    private static File rootOf(URL url, String marker) {
        try {
            if ("file".equals(url.getProtocol())) {
                File f = new File(url.toURI());
                for (int i = marker.split("/").length; i > 0; i--) f = f.getParentFile();
                return f;
            }
            if ("jar".equals(url.getProtocol())) {
                return new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static void read(InputStream in, Map<String, String> map) {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
