// Stand-in for the ID card OCR SDK's scan listener (vendor SDK, not served).
package com.sensetime.senseid.sdk.ocr.id;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

public interface OnIdCardScanListener {
    void onSuccess(IdCardInfo idCardInfo);

    void onOneSideSuccess(IdCardInfo idCardInfo);

    void onError(ResultCode resultCode);
}
