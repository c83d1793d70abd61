package unnamed;

/**
 * Parameter type that sets the public constructors of ServerObjectRequest and ServerArrayRequest
 * apart from their private ones. It has no instances: callers pass null.
 */
public final class HttpsServerAccessTag {
    private HttpsServerAccessTag() {
    }
}
