// Stand-in for the SenseID liveness SDK's frame formats (vendor, not served).
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum PixelFormat {
    NV21
}
