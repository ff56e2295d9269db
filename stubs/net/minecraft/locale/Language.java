// Stand-in for Minecraft 1.20.1 (net.minecraft.locale.Language): en_us translations read from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;

/**
 * Merges the en_us file of every namespace found on the classpath and keeps %d and %f placeholders
 * as written, whereas Minecraft's default language loads only its own en_us and rewrites those
 * placeholders to %s.
 */
public class Language {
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
        Map<String, String> map = new HashMap<>();
        RegistryAccess.scan("assets", "lang").forEach((id, json) -> {
            if (!id.m_135815_().equals("en_us")) return;
            try {
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet())
                    if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
            } catch (RuntimeException ignored) {
            }
        });
        return new Language(map);
    }
}
