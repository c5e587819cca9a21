// Stand-in for the ID card OCR SDK's KeyRequires option annotation (vendor SDK, not served).
package com.sensetime.senseid.sdk.ocr.id;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface KeyRequires {
}
