// Stand-in for the remote HCE payment API (the wallet's AIDL interface, not served): the callback
// the client hands to the service.
package lib.hce.remote.card.pay.api;

import android.os.RemoteException;

public interface RemoteHceCallback {

    void onResult(String result, String extra) throws RemoteException;

    void onError(String error) throws RemoteException;
}
