package webview.pigeon;

/**
 * Base class that holds the pigeon registrar.
 */
public abstract class PigeonApiBase {
    /**
     * Subclasses reach the codec, messenger and instance manager through this.
     */
    public final PigeonRegistrar registrar;

    public PigeonApiBase(PigeonRegistrar pigeonRegistrar) {
        registrar = pigeonRegistrar;
    }
}
