package app;

/** The app's run mode; 2 shortens the focus notification timeout. */
public final class AppEnv {
    public static int mode;
}
