package app.util;

import java.util.Map;
import java.util.function.ToIntFunction;

/** Mode 1: the length of a map entry's key. */
public final class ToIntKeyMapper implements ToIntFunction {
    public final int mode;

    public ToIntKeyMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public int applyAsInt(Object obj) {
        return ((String) ((Map.Entry) obj).getKey()).length();
    }
}
