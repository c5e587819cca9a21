package org.bridato.zhx.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the face and bank-opening screens: a loading dialog, a main-thread handler, and the result
 * (message, error code, error message) handed back to the caller.
 */
public class BaseActivity extends AppCompatActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog mLoading;

    public void showLoading(final String message) {
        // The work is posted to the main looper, so this can be called from any thread. The dialog
        // is created once and then reused.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This avoids showing a dialog on a screen that is already closing.
                if (isFinishing()) return;
                if (mLoading == null) mLoading = new ProgressDialog(BaseActivity.this);
                mLoading.setMessage(message);
                mLoading.setCancelable(false);
                mLoading.show();
            }
        });
    }

    public void dismissLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Because this is posted as well, it runs after any showLoading posted before it.
                if (mLoading != null && mLoading.isShowing()) mLoading.dismiss();
            }
        });
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void dismissProgress() {
        dismissLoading();
    }

    /** Sets the result under the keys "MSG", "errorCode" and "errorMg" and closes the screen. */
    public void finishWithResult(int resultCode, String message, String errorCode, String errorMessage) {
        Intent data = new Intent();
        data.putExtra("MSG", message);
        data.putExtra("errorCode", errorCode);
        data.putExtra("errorMg", errorMessage);
        setResult(resultCode, data);
        // The dismissal is only posted here, so it runs after finish() has been called.
        dismissLoading();
        finish();
    }

    public void deliverResult(int resultCode, String message, String errorCode, String errorMessage) {
        finishWithResult(resultCode, message, errorCode, errorMessage);
    }
}
