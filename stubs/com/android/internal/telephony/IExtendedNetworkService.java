// Stand-in for the platform-internal AIDL interface com.android.internal.telephony.IExtendedNetworkService
// (the phone app's hook for USSD texts; not in the public SDK nor in android-all). Stub is the
// Binder that a service returns from onBind.
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtendedNetworkService extends IInterface {

    void setMmiString(String number) throws RemoteException;

    CharSequence getMmiRunningText() throws RemoteException;

    CharSequence getUserMessage(CharSequence text) throws RemoteException;

    void clearMmiString() throws RemoteException;

    abstract class Stub extends Binder implements IExtendedNetworkService {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
