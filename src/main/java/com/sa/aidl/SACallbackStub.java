/*
 * Receives the six SACallback events over Binder. A transaction code picks the event, the
 * arguments are read from the Parcel in a fixed order, and the matching abstract method is called
 * on the subclass. asInterface turns a raw IBinder into an SACallback: it returns the local object
 * when that object lives in this process and otherwise wraps the binder in SACallbackProxy. The
 * descriptor string must be identical in the constructor, asInterface, each enforceInterface check
 * and the INTERFACE_TRANSACTION reply, or lookups and token checks fail.
 */
package com.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SACallbackStub extends Binder implements SACallback {

    public SACallbackStub() {
        // Registering this object under the descriptor lets queryLocalInterface in asInterface
        // hand back this instance, so same-process callers skip parceling.
        this.attachInterface(this, "com.msc.sa.aidl.ISACallback");
    }

    public static SACallback asInterface(IBinder obj) {
        SACallback retv;
        // A null binder yields a null callback, so a caller that sent no callback reaches
        // SAServiceStub's requestAuthCode as null.
        if (obj == null) {
            retv = null;
        } else {
            IInterface iInterface = obj.queryLocalInterface("com.msc.sa.aidl.ISACallback");
            // Only an in-process object registered under this descriptor is cast directly; a
            // remote binder returns null here and gets a proxy instead.
            if (iInterface != null && iInterface instanceof SACallback) {
                retv = (SACallback)iInterface;
            } else {
                retv = new SACallbackProxy(obj);
            }
        }

        return retv;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean retv = true;
        Bundle bundle;
        // Codes 1 to 6 map to onResult, onStatusChanged, onProgress, onComplete, onCancel and
        // onTimeout. The sender must use the same numbering, and the order of cases in this switch
        // does not matter.
        switch (code) {
            case 2: {
                data.enforceInterface("com.msc.sa.aidl.ISACallback");
                int requestId = data.readInt();
                // Booleans travel as ints, so any nonzero value means true.
                boolean isSuccess = data.readInt() != 0;
                // A leading int says whether a Bundle follows. 0 means null and nothing more is
                // read; nonzero means the Bundle itself comes next.
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                this.onStatusChanged(requestId, isSuccess, bundle);
                // No return value is written, only the no-exception marker that the caller checks
                // before returning.
                reply.writeNoException();
                break;
            }
            case 3: {
                data.enforceInterface("com.msc.sa.aidl.ISACallback");
                int requestId = data.readInt();
                boolean isSuccess = data.readInt() != 0;
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                this.onProgress(requestId, isSuccess, bundle);
                reply.writeNoException();
                break;
            }
            case 4: {
                data.enforceInterface("com.msc.sa.aidl.ISACallback");
                int requestId = data.readInt();
                boolean isSuccess = data.readInt() != 0;
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                this.onComplete(requestId, isSuccess, bundle);
                reply.writeNoException();
                break;
            }
            case 5: {
                data.enforceInterface("com.msc.sa.aidl.ISACallback");
                int requestId = data.readInt();
                boolean isSuccess = data.readInt() != 0;
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                this.onCancel(requestId, isSuccess, bundle);
                reply.writeNoException();
                break;
            }
            case 6: {
                data.enforceInterface("com.msc.sa.aidl.ISACallback");
                int requestId = data.readInt();
                boolean isSuccess = data.readInt() != 0;
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }

                this.onTimeout(requestId, isSuccess, bundle);
                reply.writeNoException();
                break;
            }
            case 1: {
                data.enforceInterface("com.msc.sa.aidl.ISACallback");
                int requestId = data.readInt();
                boolean isSuccess = data.readInt() != 0;
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }

                this.onResult(requestId, isSuccess, bundle);
                reply.writeNoException();
                break;
            }
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.msc.sa.aidl.ISACallback");
                break;
            }
            default: {
                // Unknown codes fall through to Binder, which handles its built-in transactions
                // and returns false for anything else.
                retv = super.onTransact(code, data, reply, flags);
                break;
            }
        }

        return retv;
    }
}
