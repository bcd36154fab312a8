package app.util;

import java.util.Map;
import java.util.function.Predicate;

/** Accepts a map entry whose key the given name contains. */
public final class MapKeyContainsPredicate implements Predicate {
    public final String name;

    public MapKeyContainsPredicate(String name) {
        this.name = name;
    }

    @Override
    public boolean test(Object obj) {
        return name.contains((String) ((Map.Entry) obj).getKey());
    }
}
