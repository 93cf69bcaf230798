/*
 * Defines a Binder interface with a single call that delivers an array of strings, plus the Stub
 * and proxy that carry it between processes. The receiving side extends Stub, whose onTransact
 * unpacks transaction 1 and calls onInvalidated. asInterface returns the local object when the
 * binder is in the same process, and otherwise a Proxy2 that writes the array into a Parcel and
 * transacts. Both sides write or check the same descriptor before the array.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {

    void onInvalidated(String[] n) throws RemoteException;

    abstract class Stub extends Binder implements MultiInstanceInvalidationCallback {
        private static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null.
         */
        public static MultiInstanceInvalidationCallback asInterface(IBinder iBinder) {
            if (iBinder != null) {
                IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (queryLocalInterface != null && queryLocalInterface instanceof MultiInstanceInvalidationCallback) {
                    return (MultiInstanceInvalidationCallback) queryLocalInterface;
                }
                return new Proxy2(iBinder);
            }
            return null;
        }

        public static MultiInstanceInvalidationCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // For this code the stub replies with its descriptor instead of dispatching a call.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                onInvalidated(parcel.createStringArray());
                return true;
            }
        }

        public static class Proxy2 implements MultiInstanceInvalidationCallback {
            public static MultiInstanceInvalidationCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy2(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onInvalidated(String[] n) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStringArray(n);
                    // Flag 1 makes the call one-way with no reply parcel; if transact returns
                    // false and a default implementation was set, the call goes to that
                    // implementation locally.
                    if (!this.mRemote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onInvalidated(n);
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
