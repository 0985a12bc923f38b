// Stand-in for Forge's ForgeConfigSpec (not Forge): a TOML file (night-config) with a value for each entry of
// the spec. Loading puts back the default of a value that is missing, of another type or out of its range,
// and writes the file only then; save() writes it.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<String, String> comments = new LinkedHashMap<>();
    private CommentedFileConfig file;

    public void load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        file.load();
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            if (!value.accepts(file.get(value.path))) {
                file.set(value.path, value.defaultValue);
                corrected = true;
            }
        }
        comments.forEach((key, comment) -> file.setComment(key, " " + comment));
        if (corrected) save();
    }

    public void save() { file.save(); }

    public static class ConfigValue<T> {
        private final ForgeConfigSpec spec;
        final String path;
        final T defaultValue;

        ConfigValue(ForgeConfigSpec spec, String path, T defaultValue) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
        }

        boolean accepts(Object value) { return defaultValue.getClass().isInstance(value); }

        public T get() { return spec.file == null ? defaultValue : spec.file.get(path); }

        public void set(T value) { spec.file.set(path, value); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ForgeConfigSpec spec, String path, boolean defaultValue) { super(spec, path, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(ForgeConfigSpec spec, String path, int defaultValue, int min, int max) {
            super(spec, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object value) { return super.accepts(value) && (int) value >= min && (int) value <= max; }
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> sections = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String section) {
            sections.add(section);
            return commented(String.join(".", sections));
        }

        /**
         * Popping with no section open throws IndexOutOfBoundsException here, where Forge throws
         * IllegalArgumentException.
         */
        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(spec, path(name), defaultValue));
        }

        /**
         * The file's comment here lacks the range line that Forge adds to ranged values.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(spec, path(name), defaultValue, min, max));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), spec);
        }

        private String path(String name) {
            return sections.isEmpty() ? name : String.join(".", sections) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            spec.values.add(value);
            commented(value.path);
            return value;
        }

        private Builder commented(String path) {
            if (comment != null) spec.comments.put(path, comment);
            comment = null;
            return this;
        }
    }
}
