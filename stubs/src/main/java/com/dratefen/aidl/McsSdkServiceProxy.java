// Stand-in for the IMcsSdkService AIDL interface and its client proxy (com.dratefen.aidl) that the in-tree McsSdkServiceStub implements; no registry serves them.
// Client side: marshals handleBundle as transaction 1, the way McsSdkServiceStub reads it.
package com.dratefen.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class McsSdkServiceProxy implements McsSdkService {

    private final IBinder remote;

    public McsSdkServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void handleBundle(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dratefen.aidl.IMcsSdkService");
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
