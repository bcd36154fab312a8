// Stand-in for the libsu root shell's builder settings (not served); only the members the app sets.
package app.shell;

public final class ShellConfig {
    public int flags;
    public long timeout;
}
