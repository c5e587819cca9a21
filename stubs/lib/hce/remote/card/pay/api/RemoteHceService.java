// Stand-in for the remote HCE payment API (the wallet's AIDL interface, not served): the service
// interface and its in-process binder.
package lib.hce.remote.card.pay.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteHceService extends IInterface {

    String getCardInfo(String signature, String supInfo, RemoteHceCallback callback) throws RemoteException;

    void getPayInfo(String bankCard, String tagInfo, String supInfo, RemoteHceCallback callback)
            throws RemoteException;

    abstract class Stub extends Binder implements RemoteHceService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
