package util;

import java.util.HashMap;

/** Icon files by normalised name, filled on first use. */
public final class IconCache {
    public static volatile IconCache instance;

    public final Object iconMap = new HashMap<String, java.io.File>();

    public IconCache(int mode) {
    }
}
