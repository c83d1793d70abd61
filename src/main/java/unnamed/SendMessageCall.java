/*
 * A task bound to a GoogleApiClient that carries a message type, a tag and a payload. When the
 * base class hands it a client through zza, it casts that client to zzgx. It then passes itself
 * and the three values to the client's zza.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.zzgx;

public final class SendMessageCall extends AppStateResultTask {
    final String messageTag;
    final byte[] messagePayload;
    final int messageType;

    public SendMessageCall(GoogleApiClient client, int type, String tag, byte[] payload) {
        super(client);
        messageType = type;
        messageTag = tag;
        messagePayload = payload;
    }

    protected final void sendMessage(zzgx client)
            throws RemoteException {
        client.zza(this, messageType, messageTag, messagePayload);
    }

    @Override
    protected void zza(Api.zza client) throws RemoteException {
        // The cast throws ClassCastException if the client passed in is not a zzgx.
        sendMessage((zzgx) client);
    }
}
