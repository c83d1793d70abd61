/*
 * Builds the Cast API client: the generic factory entry point casts its untyped options to
 * Cast.CastOptions and hands every argument on to createClient, which passes the option fields
 * into the zze constructor along with the context, looper and both callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzv;

public final class CastClientFactory implements Api.zzb {

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Api.zza zza(
            Context context, Looper looper, com.google.android.gms.common.internal.zze internalOptions,
            Object options, GoogleApiClient.ConnectionCallbacks sink,
            GoogleApiClient.OnConnectionFailedListener listener
    ) {
        // The cast throws ClassCastException if options is any other type, while a null options
        // passes the cast and reaches createClient unchanged.
        return createClient(context, looper, internalOptions, (Cast.CastOptions) options, sink, listener);
    }

    public zze createClient(
            Context context, Looper looper, com.google.android.gms.common.internal.zze internalOptions,
            Cast.CastOptions options, GoogleApiClient.ConnectionCallbacks sink,
            GoogleApiClient.OnConnectionFailedListener listener
    ) {
        zzv.zzb(options, "Setting the API options is required.");
        return new zze(context, looper, options.a, Cast.CastOptions.a(options), options.b, sink, listener);
    }
}
