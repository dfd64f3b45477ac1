// Stand-in for the IMcsSdkService AIDL interface and its client proxy (com.dratefen.aidl) that the in-tree McsSdkServiceStub implements; no registry serves them.
package com.dratefen.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface McsSdkService extends IInterface {

    void handleBundle(Bundle bundle) throws RemoteException;
}
