/*
 * Stand-in for Minecraft's Component: literal or translatable chat text. Translatable text is resolved from the
 * en_us.json language file of each loaded mod, as the client shows it; an unknown key shows as the key.
 */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.ModList;

public final class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private static int loadedMods = -1;

    private final String key;
    private final Object[] args;
    private final boolean translatable;

    private Component(String key, Object[] args, boolean translatable) {
        this.key = key;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    public String getString() {
        if (!translatable) {
            return key;
        }
        String format = language().get(key);
        // Arguments are filled in by String.format, so any Java format spec works here;
        // Minecraft's own parser accepts only %s and %n$s.
        return format == null ? key : String.format(format, Arrays.stream(args)
                .map(a -> a instanceof Component c ? c.getString() : a).toArray());
    }

    private static synchronized Map<String, String> language() {
        if (loadedMods != ModList.get().size()) {
            for (String modId : ModList.get().ids()) {
                try (InputStream in = Component.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
                    if (in != null) {
                        LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(
                                new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType()));
                    }
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
            loadedMods = ModList.get().size();
        }
        return LANGUAGE;
    }

    @Override
    public String toString() {
        // Gives the resolved text; Minecraft's Component toString describes the component's
        // structure instead.
        return getString();
    }
}
