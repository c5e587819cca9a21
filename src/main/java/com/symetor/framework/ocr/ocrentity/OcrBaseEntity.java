package com.symetor.framework.ocr.ocrentity;

/**
 * Base of the OCR result entities.
 */
public class OcrBaseEntity {
}
