/*
 * Service side of SAService. onTransact reads the transaction code, checks the interface token and
 * reads the arguments in the order SAServiceProxy wrote them. It then calls the subclass's
 * implementation and writes the no-exception marker followed by the result. asInterface gives
 * callers an SAService for an IBinder: the registered local object when there is one, otherwise an
 * SAServiceProxy. Codes 1 to 8 and the descriptor string are shared with SAServiceProxy, so
 * changing either on one side breaks calls from the other.
 */
package com.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SAServiceStub extends Binder implements SAService {

    /**
     * Returns null for a null binder; otherwise the caller uses the result the same way whether or
     * not calls cross a process.
     */
    public static SAService asInterface(IBinder obj) {
        SAService retv;
        if (obj == null) {
            retv = null;
        } else {
            // queryLocalInterface returns an object only when attachInterface registered one under
            // this same descriptor; in every other case a proxy is built.
            IInterface iInterface = obj.queryLocalInterface("com.msc.sa.aidl.ISAService");
            if (iInterface != null && iInterface instanceof SAService) {
                retv = (SAService)iInterface;
            } else {
                retv = new SAServiceProxy(obj);
            }
        }

        return retv;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean retv=true;
        Bundle bundle;
        switch (code) {
            case 1: {
                // Throws SecurityException if the Parcel's token is not this descriptor, before
                // any argument is read.
                data.enforceInterface("com.msc.sa.aidl.ISAService");
                String clientId = data.readString();
                String clientSecret = data.readString();
                String mccCode = data.readString();
                // The callback binder is wrapped with SACallbackStub.asInterface, giving the
                // implementation an SACallback it can call later to deliver events, or null if the
                // caller sent none.
                SACallback callback = SACallbackStub.asInterface(data.readStrongBinder());
                String result = this.requestAuthCode(clientId, clientSecret, mccCode, callback);
                // The marker precedes the result because the proxy calls readException before
                // reading the value. If the implementation throws, this step is never reached.
                reply.writeNoException();
                reply.writeString(result);
                break;
            }
            case 2: {
                data.enforceInterface("com.msc.sa.aidl.ISAService");
                String callerUid = data.readString();
                boolean result = this.hasAccount(callerUid);
                reply.writeNoException();
                // Booleans go back as 1 or 0, which the proxy compares against 0.
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 3: {
                data.enforceInterface("com.msc.sa.aidl.ISAService");
                int requestId = data.readInt();
                String callerUid = data.readString();
                // Presence flag: nonzero means a Bundle follows and is rebuilt from the Parcel; 0
                // means the implementation receives null.
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }

                boolean result = this.startRequest(requestId, callerUid, bundle);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 4: {
                data.enforceInterface("com.msc.sa.aidl.ISAService");
                int requestId = data.readInt();
                String callerUid = data.readString();
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }

                boolean result = this.cancelRequest(requestId, callerUid, bundle);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 5: {
                data.enforceInterface("com.msc.sa.aidl.ISAService");
                int requestId = data.readInt();
                String callerUid = data.readString();
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }

                boolean result = this.queryStatus(requestId, callerUid, bundle);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 6: {
                data.enforceInterface("com.msc.sa.aidl.ISAService");
                // For codes 6 to 8 the first int is an option number rather than a request id,
                // though the wire layout is the same.
                int option = data.readInt();
                String callerUid = data.readString();
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }

                boolean result = this.setOption(option, callerUid, bundle);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 7: {
                data.enforceInterface("com.msc.sa.aidl.ISAService");
                int option = data.readInt();
                String callerUid = data.readString();
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }

                boolean result = this.getOption(option, callerUid, bundle);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 8: {
                data.enforceInterface("com.msc.sa.aidl.ISAService");
                int option = data.readInt();
                String callerUid = data.readString();
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }

                boolean result = this.removeOption(option, callerUid, bundle);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case INTERFACE_TRANSACTION: {
                // Answers the descriptor query without a token check, as Binder expects for this
                // built-in code.
                reply.writeString("com.msc.sa.aidl.ISAService");
                break;
            }
            default: {
                retv = super.onTransact(code, data, reply, flags);
                break;
            }
        }

        return retv;
    }
}
