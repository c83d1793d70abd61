package unnamed;

/**
 * Parameter type that sets the public constructor of RoundFunction apart from its private one. It
 * has no instances: callers pass null.
 */
public final class Parameters {
    private Parameters() {
    }
}
