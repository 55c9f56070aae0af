/* Stand-in for FML's ModList: the ids of the loaded mods, the other mods whose stand-ins are in stubs/ among them. */
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> ids = new LinkedHashSet<>(List.of(
            "minecraft", "neoforge", "create", "tfmg", "sable", "createpropulsion", "create_simulated_additions"));

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    public synchronized List<String> ids() {
        return List.copyOf(ids);
    }

    public synchronized int size() {
        return ids.size();
    }

    synchronized void add(String modId) {
        ids.add(modId);
    }
}
