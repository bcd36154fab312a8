package webview.pigeon;

/**
 * Base class that holds the pigeon registrar.
 */
public abstract class PigeonFlutterApiBase {
    /**
     * Subclasses reach the codec, messenger and instance manager through this.
     */
    public final PigeonRegistrar registrar;

    public PigeonFlutterApiBase(PigeonRegistrar pigeonRegistrar) {
        registrar = pigeonRegistrar;
    }
}
