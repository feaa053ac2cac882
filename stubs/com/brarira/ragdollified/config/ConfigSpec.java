// Stand-in for the ragdoll mod's ConfigSpec: typed values grouped in sections, written with their
// defaults and comments to a TOML file when it is missing, read at load and read again once the file
// changes. night-config reads and writes the file.
package com.brarira.ragdollified.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("Ragdollified Config");

    private final List<Value<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;
    private FileTime readAt;

    private ConfigSpec(List<Value<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /**
     * Reads {@code fileName} in {@code dir}, writing it with the defaults first when it is missing.
     * A client-only spec is meant for the client alone; here one process plays both sides.
     */
    public void load(String modId, Path dir, String fileName, boolean clientOnly) {
        file = dir.resolve(fileName);
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(dir);
                writeDefaults();
                LOGGER.info("Wrote default {} config to {}", modId, file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        read();
    }

    /** Reads the file again when it was written since the last read; true when it was. */
    public boolean reloadIfChanged() {
        if (file == null || !Files.exists(file) || modified().equals(readAt)) {
            return false;
        }
        read();
        LOGGER.info("Reloaded config {}", file);
        return true;
    }

    private void writeDefaults() {
        CommentedConfig config = CommentedConfig.inMemory();
        for (Value<?> value : values) {
            config.set(value.path, value.defaultValue);
            config.setComment(value.path, value.comment);
        }
        sectionComments.forEach(config::setComment);
        new TomlWriter().write(config, file, WritingMode.REPLACE);
    }

    /** A key that is missing, of the wrong type or out of range reads as its default. */
    private void read() {
        readAt = modified();
        CommentedConfig config = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
        for (Value<?> value : values) {
            value.set(config.get(value.path));
        }
    }

    private FileTime modified() {
        try {
            return Files.getLastModifiedTime(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public abstract static class Value<T> {
        final List<String> path;
        final String comment;
        final T defaultValue;
        private volatile T value;

        Value(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        void set(Object raw) {
            T parsed = raw == null ? null : parse(raw);
            if (raw != null && parsed == null) {
                LOGGER.warn("Config value {} = {} is invalid, using {}", String.join(".", path), raw, defaultValue);
            }
            value = parsed != null ? parsed : defaultValue;
        }

        abstract T parse(Object raw);
    }

    public static final class BooleanValue extends Value<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean parse(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    /** A value that reads as its default outside {@code min} to {@code max}. */
    abstract static class Ranged<T extends Comparable<T>> extends Value<T> {
        private final T min;
        private final T max;

        Ranged(List<String> path, String comment, T defaultValue, T min, T max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        T parse(Object raw) {
            T value = convert(raw);
            return value != null && value.compareTo(min) >= 0 && value.compareTo(max) <= 0 ? value : null;
        }

        abstract T convert(Object raw);
    }

    public static final class DoubleValue extends Ranged<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, min, max);
        }

        @Override
        Double convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : null;
        }
    }

    public static final class IntValue extends Ranged<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, min, max);
        }

        @Override
        Integer convert(Object raw) {
            return raw instanceof Integer n ? n : null;
        }
    }

    /** Collects values in the order they are defined; a comment goes with the next push or define. */
    public static final class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<Value<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(section), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), take(null), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), take(" Range: " + min + " ~ " + max), defaultValue, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), take(" Range: " + min + " ~ " + max), defaultValue, min, max));
        }

        public ConfigSpec build() {
            return new ConfigSpec(List.copyOf(values), sectionComments);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return List.copyOf(path);
        }

        private String take(String range) {
            String text = comment == null ? range : range == null ? comment : comment + "\n" + range;
            comment = null;
            return text;
        }

        private <V extends Value<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
