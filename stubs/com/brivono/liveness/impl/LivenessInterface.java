// Stand-in for the vendor liveness-detection SDK's interface (no artifact served).
package com.brivono.liveness.impl;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface LivenessInterface {

    int[] getSequences(int count);

    void startLivenessActivityForResult(Activity activity, int requestCode, int difficulty, boolean voice, int[] sequences);

    List<byte[]> getLivenessResultImages(Intent data, int quality);

    String getLivenessErrorMessage(int resultCode);
}
