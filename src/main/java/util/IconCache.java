package util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Icon files by normalised name, filled on first use. */
public final class IconCache {
    public static volatile IconCache instance;

    public final Map<String, File> iconMap = new HashMap<>();
}
