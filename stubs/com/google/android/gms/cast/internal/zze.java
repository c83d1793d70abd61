// Stand-in for the obfuscated play-services-cast class com.google.android.gms.cast.internal.zze
// (not served): the Cast client that the first commit's unnamed Cast requests run on. Only the
// calls they make; nothing here makes a client (no Cast device).
package com.google.android.gms.cast.internal;

import android.os.RemoteException;

import com.google.android.gms.cast.LaunchOptions;

public interface zze {

    void zza(String namespace, String message, zzb request) throws RemoteException;

    void zza(String sessionId, zzb request) throws RemoteException;

    void zza(String sessionId, boolean relaunch, zzb request) throws RemoteException;

    void zza(String applicationId, LaunchOptions options, zzb request) throws RemoteException;

    void zzb(String first, String second, zzb request) throws RemoteException;

    void zzd(zzb request) throws RemoteException;
}
