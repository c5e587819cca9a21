/*
 * ContentObserver that passes every change notification to its IdentifierClient as
 * onIdentifierChanged, with the id and name given at construction, or logs an error when no client
 * was given.
 */
package app.identifier.observer;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    public static final String TAG = "VMS_IDLG_SDK_Observer";
    public IdentifierClient client;
    public int identifierId;
    public String identifierName;
    
    public IdentifierObserver(IdentifierClient client, int identifierId, String identifierName) {
        // No Handler is passed, so onChange is not posted to any looper thread.
        super(null);
        this.client = client;
        this.identifierId = identifierId;
        this.identifierName = identifierName;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.onIdentifierChanged(identifierId, identifierName);
        } else {
            Log.e(TAG, "mIdentifierIdClient is null");
        }
    }
}
