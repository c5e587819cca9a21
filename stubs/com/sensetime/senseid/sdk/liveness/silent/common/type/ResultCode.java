// Stand-in for the SenseID liveness SDK's result codes (com.sensetime.senseid.sdk.liveness.silent, vendor, not served).
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
    OK,
    STID_E_TIMEOUT,
    STID_E_SERVER_TIMEOUT,
    STID_E_NOFACE_DETECTED,
    STID_E_FACE_COVERED,
    STID_E_LICENSE_FILE_NOT_FOUND,
    STID_E_LICENSE_INVALID
}
