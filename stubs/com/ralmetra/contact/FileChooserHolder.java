// Stand-in for the H5 SDK's holder of the page's pending file chooser (vendor code, not served).
package com.ralmetra.contact;

import android.net.Uri;
import android.webkit.ValueCallback;

public class FileChooserHolder {
    private static ValueCallback<Uri[]> filePathCallback;

    public static ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public static void resetFilePathCallback() {
        filePathCallback = null;
    }
}
