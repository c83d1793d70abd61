/*
 * Holds a server, an index and a JSON array together; the public constructor takes an
 * HttpsServerAccessTag but does not store it.
 */
package unnamed;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.server.HttpsServer;

public class ServerArrayRequest {
    final HttpsServer server;
    int index;
    public JSONArray array;

    private ServerArrayRequest(HttpsServer server, int index, JSONArray array) {

        this.server = server;
        this.index = index;
        this.array = array;
    }

    public ServerArrayRequest(HttpsServer server, int index, JSONArray array, HttpsServerAccessTag tag) {
        this(server, index, array);
    }

}
