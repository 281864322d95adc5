package com.prinevan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.CommandResult;

/**
 * Callback interface the service uses to push loader progress and final results to registered
 * clients.
 */
public interface AIDLServiceCallback extends IInterface {

    public void onProgress(int id, int status, int httpCode, String message) throws RemoteException;

    public void onResult(CommandResult data) throws RemoteException;

    public abstract static class Stub extends Binder implements AIDLServiceCallback {

        private static final String DESCRIPTOR = "com.prinevan.service.AIDLServiceCallback";

        static final int TRANSACTION_ON_PROGRESS = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_ON_RESULT = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in this process returns the local object, so calls
         * skip marshalling. Any other binder is wrapped in a proxy.
         */
        public static AIDLServiceCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AIDLServiceCallback) {
                return (AIDLServiceCallback) iin;
            }
            return new RemoteCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }

                // Arguments are read in the exact order the proxy writes them: id, status,
                // httpCode, message. Changing only one side shifts every field.
                case TRANSACTION_ON_PROGRESS: {
                    data.enforceInterface(DESCRIPTOR);
                    final int arg0 = data.readInt();
                    final int arg1 = data.readInt();
                    final int arg2 = data.readInt();
                    final String arg3 = data.readString();
                    this.onProgress(arg0, arg1, arg2, arg3);
                    reply.writeNoException();
                    break;
                }

                case TRANSACTION_ON_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    final CommandResult arg0;
                    // A leading int tells whether a CommandResult follows. 0 means the result was
                    // null and nothing more was written.
                    if (data.readInt() != 0) {
                        arg0 = CommandResult.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.onResult(arg0);
                    reply.writeNoException();
                    break;
                }

                default : {
                    // Codes not handled here go to Binder, and its return value becomes this
                    // method's.
                    result = super.onTransact(code, data, reply, flags);
                }
            }
            return result;
        }


        static class RemoteCallbackProxy implements AIDLServiceCallback {

            private IBinder remote;

            RemoteCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onProgress(int id, int status, int httpCode, String message) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeInt(id);
                    parcelData.writeInt(status);
                    parcelData.writeInt(httpCode);
                    parcelData.writeString(message);
                    // Flags 0 makes the call synchronous. It blocks until the client's onProgress
                    // returns and the reply is filled.
                    remote.transact(Stub.TRANSACTION_ON_PROGRESS, parcelData, parcelReply, 0);
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public void onResult(CommandResult data) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 presence flag comes before the parcelable so the stub can tell null
                    // from a real result. It must stay paired with the check in onTransact.
                    if (data != null) {
                        parcelData.writeInt(1);
                        data.writeToParcel(parcelData, 0);
                    } else {
                        parcelData.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_ON_RESULT, parcelData, parcelReply, 0);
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
        }
    }
}
