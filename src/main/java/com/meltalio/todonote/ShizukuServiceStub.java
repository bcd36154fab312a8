package com.meltalio.todonote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder stub of IShizukuService, in the shape AIDL generates; destroy() has the code Shizuku calls on its user services. */
public abstract class ShizukuServiceStub extends Binder implements IShizukuService {
    public static final String DESCRIPTOR = "com.meltalio.todonote.IShizukuService";
    static final int TRANSACTION_destroy = 16777114;
    static final int TRANSACTION_permission = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_runShellCommand = IBinder.FIRST_CALL_TRANSACTION + 1;

    public ShizukuServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IShizukuService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IShizukuService) {
            return (IShizukuService) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_destroy:
                data.enforceInterface(DESCRIPTOR);
                destroy();
                reply.writeNoException();
                return true;
            case TRANSACTION_permission:
                data.enforceInterface(DESCRIPTOR);
                permission();
                reply.writeNoException();
                return true;
            case TRANSACTION_runShellCommand:
                data.enforceInterface(DESCRIPTOR);
                String result = runShellCommand(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements IShizukuService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void destroy() throws RemoteException {
            transactNoArgs(TRANSACTION_destroy);
        }

        @Override
        public void permission() throws RemoteException {
            transactNoArgs(TRANSACTION_permission);
        }

        /** A call with no arguments and no result: only the remote's exception comes back. */
        private void transactNoArgs(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public String runShellCommand(String command) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(command);
                remote.transact(TRANSACTION_runShellCommand, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
