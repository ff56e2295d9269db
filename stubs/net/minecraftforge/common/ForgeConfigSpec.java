// Stand-in for Forge 1.20.1 (net.minecraftforge.common): a mod's config spec, its builder and value handles; loads/writes TOML files.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.*;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /** Reads the file (written with defaults and comments when missing); bad or out-of-range values fall back to the default and the file is rewritten. */
    public synchronized void load(Path file) {
        // Forge's ForgeConfigSpec has no load(Path): Forge reads the file itself and hands the
        // parsed config to the spec, while this stub reads, repairs and rewrites the file here.
        this.file = file;
        boolean dirty = !Files.exists(file);
        CommentedConfig in = null;
        if (!dirty) {
            try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).build()) {
                cfg.load();
                in = cfg;
            } catch (ParsingException e) {
                System.err.println("[config] " + file + " is not valid TOML (" + e.getMessage() + "); keeping it as .bak and using defaults");
                try {
                    Files.move(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException io) {
                    throw new IllegalStateException(io);
                }
                dirty = true;
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = in == null ? null : in.get(v.path);
            if (!v.accept(raw)) dirty = true;
        }
        if (in != null && leaves(in) != values.size()) dirty = true;
        if (dirty) save();
    }

    /** Writes every current value, in definition order, with its comment. */
    public synchronized void save() {
        if (file == null) throw new IllegalStateException("Config spec is not loaded");
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build()) {
            for (ConfigValue<?> v : values) {
                cfg.set(v.path, v.get());
                if (v.comment != null) cfg.setComment(v.path, v.comment);
            }
            sectionComments.forEach(cfg::setComment);
            cfg.save();
        }
    }

    private static int leaves(Config c) {
        int n = 0;
        for (Object o : c.valueMap().values()) n += o instanceof Config sub ? leaves(sub) : 1;
        return n;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String text) {
            comment = comment == null ? text : comment + "\n" + text;
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " levels, only " + path.size() + " pushed");
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            for (ConfigValue<?> o : values)
                if (o.path.equals(v.getPath())) throw new IllegalArgumentException("Config value " + String.join(".", v.getPath()) + " defined twice");
            values.add(v);
            comment = null;
            return v;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(path);
            p.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(p);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue, comment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max, rangeComment(min, max)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max, rangeComment(min, max)));
        }

        private String rangeComment(Object min, Object max) {
            return (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unclosed config section: " + String.join(".", path));
            return new ForgeConfigSpec(values, sectionComments);
        }
    }

    /** Handle to one entry; get() returns the loaded value (the default before loading). */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = Objects.requireNonNull(defaultValue, "default");
            this.comment = comment;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }

        @Override
        public T get() { return value; }

        /** The raw file value as this entry's type, or null if it is missing, of a wrong type or out of range. */
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        boolean accept(Object raw) {
            T v = convert(raw);
            value = v == null ? defaultValue : v;
            return v != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) { super(path, defaultValue, comment); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            if (!(raw instanceof Number n)) return null;
            double d = n.doubleValue();
            return d >= min && d <= max ? d : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return null;
            long l = ((Number) raw).longValue();
            return l >= min && l <= max ? (int) l : null;
        }
    }
}
