// Stand-in for Minecraft's registry (the game is not available here): names each value by its Identifier.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Supplier<T> factory;
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(Supplier<T> factory) {
        this.factory = factory;
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    /** Host side: the value registered under the id; the stand-in registers a new one the first time. */
    public synchronized T getValue(Identifier id) {
        // Unknown ids get new values here; game lookups never add one.
        return byId.computeIfAbsent(id, key -> {
            T value = factory.get();
            byValue.put(value, key);
            return value;
        });
    }
}
