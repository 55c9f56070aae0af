/*
 * Stand-in for NeoForge's ModConfigSpec: values defined by path with defaults and ranges. No file is read, so each
 * value holds its default until set.
 */
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        /**
         * The comment is dropped; NeoForge writes it above the next value in the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(pathTo(name), defaultValue, min, max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(pathTo(name), defaultValue, min, max);
        }

        private List<String> pathTo(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        /**
         * The spec holds none of the defined values; NeoForge's build collects them.
         */
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T extends Comparable<? super T>> {
        private final T defaultValue;
        private final T min;
        private final T max;
        private T value;

        ConfigValue(List<String> path, T defaultValue, T min, T max) {
            if (defaultValue.compareTo(min) < 0 || defaultValue.compareTo(max) > 0) {
                throw new IllegalArgumentException("Default of " + path + " is out of its range");
            }
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        /**
         * Gives the default until set; NeoForge's get throws until the config is loaded.
         */
        public T get() {
            return value;
        }

        /** Sets the value, as editing the config file does; a value out of range falls back to the default. */
        public void set(T next) {
            value = next.compareTo(min) < 0 || next.compareTo(max) > 0 ? defaultValue : next;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max);
        }
    }
}
