/*
 * Checks that assembleUrl encodes query values: a value containing a space and an ampersand,
 * parsed back out of the built URL with Uri, must come back unchanged rather than cut at the
 * ampersand.
 */
package com.symetor.framework.download;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CcbDownloadManagerTest {

    @Test
    public void aParameterValueWithASpaceAndAnAmpersandReachesTheUrlWhole() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "Tom & Jerry");
        String url = CcbDownloadManager.getInstance().assembleUrl("http://127.0.0.1/file", params);
        assertEquals("Tom & Jerry", Uri.parse(url).getQueryParameter("name"));
    }
}
