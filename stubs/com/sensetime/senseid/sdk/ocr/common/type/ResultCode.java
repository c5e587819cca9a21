// Stand-in for the ID card OCR SDK's result codes (vendor SDK, not served): the codes its callers name.
package com.sensetime.senseid.sdk.ocr.common.type;

public enum ResultCode {
    OK,
    STID_E_LICENSE_FILE_NOT_FOUND,
    STID_E_LICENSE_INVALID,
    STID_E_CAPABILITY_NOT_SUPPORTED,
    STID_E_MODEL_FILE_NOT_FOUND,
    STID_E_MODEL_INVALID,
    STID_E_TIMEOUT
}
