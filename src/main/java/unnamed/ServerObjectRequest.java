/*
 * Holds a server, an index and a JSON object. Index and object are public and mutable, and the
 * public constructor's HttpsServerAccessTag is not stored.
 */
package unnamed;

import org.json.JSONObject;

import ru.velvevo.dr.tariff.server.HttpsServer;

public class ServerObjectRequest {
    final HttpsServer server;
    public int index;
    public JSONObject object;

    private ServerObjectRequest(HttpsServer server, int index, JSONObject object) {
        this.server = server;
        this.index = index;
        this.object = object;
    }

    public ServerObjectRequest(HttpsServer server, int index, JSONObject object, HttpsServerAccessTag tag) {
        this(server, index, object);
    }

}
