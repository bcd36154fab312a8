// Stand-in for the libsu main shell holder (not served): no root shell is ever created here.
package app.shell;

public final class MainShell {
    public static boolean initializing;
    public static ShellConfig defaultConfig;

    public static Object getCachedShell() {
        return null;
    }
}
