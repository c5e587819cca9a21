// Stand-in for the SenseID liveness SDK's occlusion report (vendor, not served): 2 marks an occluded part.
package com.sensetime.senseid.sdk.liveness.silent.type;

public class FaceOcclusion {
    private final int eyeOcclusionState;
    private final int noseOcclusionState;
    private final int mouthOcclusionState;

    public FaceOcclusion(int eye, int nose, int mouth) {
        eyeOcclusionState = eye;
        noseOcclusionState = nose;
        mouthOcclusionState = mouth;
    }

    public int getEyeOcclusionState() {
        return eyeOcclusionState;
    }

    public int getNoseOcclusionState() {
        return noseOcclusionState;
    }

    public int getMouthOcclusionState() {
        return mouthOcclusionState;
    }
}
