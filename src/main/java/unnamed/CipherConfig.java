package unnamed;

/**
 * Parameter type that sets the public constructor of BitsliceTransform apart from its private one.
 * It has no instances: callers pass null.
 */
public final class CipherConfig {
    private CipherConfig() {
    }
}
