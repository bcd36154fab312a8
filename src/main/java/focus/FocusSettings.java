package focus;

/** The focus notification protocol the system reports; 0 when it has none. */
public final class FocusSettings {
    public static int protocol;
}
