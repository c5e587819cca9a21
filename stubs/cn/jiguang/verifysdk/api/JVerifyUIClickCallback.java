// Stand-in for the one-tap login SDK (cn.jiguang verify, not served): a click on a view the app adds to the auth page.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
