/*
 * Binder IPC client for a remote identifier service named by a fixed descriptor string.
 * asInterface returns the in-process implementation when the binder has one registered under that
 * descriptor, and otherwise wraps the binder in Proxy. Proxy.getOpenId writes three strings, makes
 * a blocking transaction with code 1 and reads back one string, rethrowing any remote failure.
 */
package app.openid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {

    abstract class Stub extends Binder implements OpenIdInterface {

        /**
         * Cast an IBinder object into an OpenIdInterface interface,
         * generating a proxy if needed.
         */
        public static OpenIdInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The local lookup succeeds only when the binder lives in this process and was
            // registered under the same descriptor.
            IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iin != null && iin instanceof OpenIdInterface) {
                return (OpenIdInterface) iin;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements OpenIdInterface {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getOpenId(String pkg, String signature, String timestamp) {
                try {
                    // Both parcels come from Android's shared pool and are recycled in the finally
                    // block even when the transaction throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String res;
                    try {
                        data.writeInterfaceToken("com.heytap.openid.IOpenID");
                        data.writeString(pkg);
                        data.writeString(signature);
                        data.writeString(timestamp);
                        // Flag 0 makes this a blocking call that waits for the reply parcel.
                        remote.transact(1, data, reply, 0);
                        // Rethrows an exception written by the remote side before the result
                        // string is read.
                        reply.readException();
                        res = reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return res;
                } catch (RemoteException e) {
                    // The RemoteException leaves getOpenId unchecked, so callers see it without a
                    // throws clause.
                    throw sneakyThrow(e);
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
