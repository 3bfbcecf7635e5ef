package com.google.android.gms.internal.gcm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzd implements IInterface {
    private final String zze;
    private final IBinder zzd;

    protected zzd(IBinder remote, String descriptor) {
        this.zzd = remote;
        this.zze = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.zzd;
    }

    /* Obtains a parcel that already carries the interface token. */
    protected final Parcel obtainAndWriteInterfaceToken() {
        Parcel obtain = Parcel.obtain();
        // The receiver checks this token against its descriptor before reading arguments.
        obtain.writeInterfaceToken(this.zze);
        return obtain;
    }

    /* Sends a one-way transaction and recycles the payload. */
    protected final void transactOneway(int id, Parcel data) throws RemoteException {
        try {
            // FLAG_ONEWAY marks the call one-way, so no reply parcel is passed and transact returns
            // without waiting for the remote side.
            this.zzd.transact(id, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    /* Sends a blocking transaction and rethrows any exception written in the reply. */
    protected final void transactAndReadExceptionReturnVoid(int id, Parcel data) throws RemoteException {
        Parcel ret = Parcel.obtain();
        try {
            this.zzd.transact(id, data, ret, 0);
            // Rethrows any exception the remote side wrote at the start of the reply.
            ret.readException();
        } finally {
            // The payload is recycled here, so callers must not reuse it after this call.
            data.recycle();
            ret.recycle();
        }
    }
}
