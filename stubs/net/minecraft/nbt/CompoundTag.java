// Stand-in for the game's CompoundTag: named values, with the typed getters and setters the mod calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putByte(String key, byte value) {
        values.put(key, value);
    }

    public byte getByteOr(String key, byte fallback) {
        return values.get(key) instanceof Number n ? n.byteValue() : fallback;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public Optional<Long> getLong(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.longValue()) : Optional.empty();
    }

    public void remove(String key) {
        values.remove(key);
    }
}
