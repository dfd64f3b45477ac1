/*
 * Receiving side of a Binder interface with the descriptor "com.dratefen.aidl.IMcsSdkService":
 * subclasses implement McsSdkService, and onTransact unpacks incoming calls into handleBundle.
 */
package com.dratefen.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class McsSdkServiceStub extends Binder implements McsSdkService
{
	public static McsSdkService asInterface(IBinder binder)
	{
		if (binder == null)
		{
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface("com.dratefen.aidl.IMcsSdkService");
		// Returns the local object when the binder lives in this process and implements
		// McsSdkService; otherwise calls go through a McsSdkServiceProxy wrapping the binder.
		return (iInterface == null || !(iInterface instanceof McsSdkService)) ? new McsSdkServiceProxy(binder) : (McsSdkService)iInterface;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
	{
		switch (code)
		{
		case 1598968902:
			reply.writeString("com.dratefen.aidl.IMcsSdkService");
			return true;
		case 1:
			data.enforceInterface("com.dratefen.aidl.IMcsSdkService");
			// A leading int tells whether a Bundle follows; zero means the caller sent null.
			handleBundle(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
			reply.writeNoException();
			return true;
		default:
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
