// Stand-in for the SenseID silent-liveness SDK's listener (com.sensetime.senseid.sdk.liveness.silent, vendor, not served).
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onDetectOver(ResultCode resultCode, byte[] result, List<byte[]> featureDatas, Rect rect);

    void onError(ResultCode resultCode);

    void onStatusUpdate(int faceState, FaceOcclusion faceOcclusion, int faceDistance);
}
