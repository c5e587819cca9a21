// Stand-in for the vendor liveness-detection SDK (no artifact served): there is no face camera
// screen, so a started check ends at once as cancelled, with no pictures.
package com.brivono.liveness.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LivenessInstance implements LivenessInterface {

    private static final LivenessInstance instance = new LivenessInstance();

    public static LivenessInterface getInstance() {
        return instance;
    }

    /** the motions to ask for: blink, mouth, nod, shake in turn */
    @Override
    public int[] getSequences(int count) {
        int[] sequences = new int[count];
        for (int i = 0; i < count; i++) {
            sequences[i] = i % 4;
        }
        return sequences;
    }

    @Override
    public void startLivenessActivityForResult(Activity activity, int requestCode, int difficulty, boolean voice, int[] sequences) {
        try {
            activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                    .send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException e) {
            Log.w("LivenessInstance", e);
        }
    }

    @Override
    public List<byte[]> getLivenessResultImages(Intent data, int quality) {
        return new ArrayList<byte[]>();
    }

    @Override
    public String getLivenessErrorMessage(int resultCode) {
        return "活体检测不可用";
    }
}
