package com.prinevan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which clients register and unregister for callbacks from the service.
 * The descriptor and transaction codes below must match on both sides of the connection.
 */
public interface AIDLService extends IInterface {

    public void register(AIDLServiceCallback callback) throws RemoteException;

    public void unregister(AIDLServiceCallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements AIDLService {

        /**
         * Interface token written by the proxy and checked by enforceInterface. If the tokens
         * differ, the receiving side throws instead of reading arguments.
         */
        private static final String DESCRIPTOR = "com.prinevan.service.AIDLService";

        /**
         * Codes are offset from FIRST_CALL_TRANSACTION so they never collide with system codes
         * such as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_REGISTER = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_UNREGISTER = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process returns the local object, so
         * calls skip marshalling. Any other binder is wrapped in a proxy.
         */
        public static AIDLService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AIDLService) {
                return (AIDLService) iin;
            }
            return new RemoteProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_REGISTER: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder read from the parcel becomes a null callback.
                    this.register(AIDLServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // Lets the proxy's readException complete without throwing.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_UNREGISTER: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregister(AIDLServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        static class RemoteProxy implements AIDLService {

            private IBinder remote;

            RemoteProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void register(AIDLServiceCallback callback) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeStrongBinder(((callback != null) ? (callback.asBinder()) : (null)));
                    remote.transact(Stub.TRANSACTION_REGISTER, parcelData, parcelReply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void unregister(AIDLServiceCallback callback) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeStrongBinder(((callback != null) ? (callback.asBinder()) : (null)));
                    remote.transact(Stub.TRANSACTION_UNREGISTER, parcelData, parcelReply, 0);
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }
        }
    }
}
