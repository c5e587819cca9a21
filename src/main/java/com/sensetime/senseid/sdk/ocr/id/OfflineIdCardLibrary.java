/*
 * Wraps a native card-source detector for an ID-card scanner and forwards scan events to a single
 * listener. initialize stores the listener, checks authorization through the base class, and loads
 * a model into a native handle; release frees that handle and drops the listener. On a full scan
 * success, notifySuccess runs the detector on each captured side's image with that handle before
 * building the IdCardInfo, so initialize must have produced a handle first. Timeout, success and
 * error callbacks are skipped once release has cleared the listener.
 */
package com.sensetime.senseid.sdk.ocr.id;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensetime.senseid.sdk.ocr.common.HandleResult;
import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

/**
 * Id card recognizing implementation.
 */
public final class OfflineIdCardLibrary extends BaseOcrLibrary {

    /**
     * Opaque native handle from createSourceHandle; null until a model loads and again after
     * release.
     */
    public Object handle = null;
    @Nullable
    public OnIdCardScanListener scanListener;

    public final void initialize(@NonNull String consumerId, @NonNull String consumerKey,
                                 @NonNull String modelPath, @NonNull OnIdCardScanListener listener) {
        // The listener is stored before any check so both error reports below can reach it.
        scanListener = listener;
        // A failed authorization is reported but does not stop model loading; resultCode is then
        // reassigned by the branch below, so the second report reflects only the model outcome.
        ResultCode resultCode = super.checkAuthorization(consumerId, consumerKey);
        if (resultCode != ResultCode.OK) {
            scanListener.onError(resultCode);
        }
        if (!TextUtils.isEmpty(modelPath)) {
            HandleResult result = createSourceHandle(modelPath, 0, 1);
            // Native code 0 means success; two specific codes map to their own ResultCodes, and
            // any other nonzero code is treated as an invalid model.
            if (result.getResultCode() == 0) {
                handle = result.getHandle();
                resultCode = ResultCode.OK;
            } else if (result.getResultCode() == -2067857410) {
                resultCode = ResultCode.STID_E_CAPABILITY_NOT_SUPPORTED;
            } else if (result.getResultCode() == -7) {
                resultCode = ResultCode.STID_E_MODEL_FILE_NOT_FOUND;
            } else {
                resultCode = ResultCode.STID_E_MODEL_INVALID;
            }
        } else {
            // An empty or null path is reported the same as a missing model file, without calling
            // native code.
            resultCode = ResultCode.STID_E_MODEL_FILE_NOT_FOUND;
        }
        if (resultCode != ResultCode.OK) {
            scanListener.onError(resultCode);
        }
    }

    @Override
    public final void release() {
        // Base cleanup runs before the native handle is destroyed; handle is nulled so a second
        // release does not destroy it again.
        super.release();
        if (handle != null) {
            destroySourceHandle(handle);
            handle = null;
        }
        if (scanListener != null) {
            scanListener = null;
        }
    }

    public final void restart() {
        super.reset();
    }

    public final void stop() {
        // Only clears the base running flag; unlike release it keeps the native handle and the
        // listener.
        super.running = false;
    }

    @Override
    public final void setScanOptions(@ScanMode int scanMode, @ScanSide int scanSide, @KeyRequires int needKey) {
        super.setScanOptions(scanMode, scanSide, needKey);
    }

    @Override
    public final void setProgress(@IntRange(from = 0, to = 100) int progress) {
        super.setProgress(progress);
    }

    @Override
    public final void setTimeout(@IntRange(from = 0) long timeout) {
        super.setTimeout(timeout);
    }

    @Override
    public final void onTimeout() {
        if (scanListener != null) {
            scanListener.onError(ResultCode.STID_E_TIMEOUT);
        }
    }

    @Override
    public final void notifySuccess(ScanResult result) {
        // Each side is classified only if its image was captured, so a one-sided result skips the
        // native call for the missing side.
        if (result.frontImage != null) {
            int sourceType = getCardSource(handle, result.frontImage,
                    result.frontWidth, result.frontHeight);
            result.frontSource = toCardSource(sourceType);
        }
        if (result.backImage != null) {
            int sourceType = getCardSource(handle, result.backImage,
                    result.backWidth, result.backHeight);
            result.backSource = toCardSource(sourceType);
        }
        if (scanListener != null) {
            scanListener.onSuccess(new IdCardInfo(result));
        }
    }

    @Override
    public final void notifyOneSideSuccess(ScanResult result) {
        if (scanListener != null) {
            scanListener.onOneSideSuccess(new IdCardInfo(result));
        }
    }

    @Override
    public final void notifyError(ResultCode resultCode) {
        // The listener hears the error before the base class handles it.
        if (scanListener != null) {
            scanListener.onError(resultCode);
        }
        super.notifyError(resultCode);
    }

    @Override
    public final String getLibraryVersion() {
        return "";
    }


    /**
     * Function to create a card source handle from the model file.
     *
     * @param modelFile         : Model file path.
     * @param scenesMode        : Scenes mode.
     * @param maxRecognitionNum : Recognition number.
     * @return : New result include handle and result code.
     */
    public static native HandleResult createSourceHandle(String modelFile, int scenesMode,
                                                         int maxRecognitionNum);

    /**
     * destroy sourceHandle.
     *
     * @param handle : Input source handle.
     */
    public native static void destroySourceHandle(Object handle);

    /**
     * Function to get card source, such as normal, photocopy or ps card.
     *
     * @param handle      sourceHandle.
     * @param cardPic     data contains the whole card.
     * @param picWidth    picture width.
     * @param picHeight   picture height.
     * @return Raw source type, see {@link #toCardSource(int)}.
     */
    public static native int getCardSource(Object handle, byte[] cardPic, int picWidth, int picHeight);

    /**
     * Maps the raw native source code to the enum; for example 2 gives PHOTOCOPY, and any value
     * outside 0 to 4, such as -1, gives UNKNOWN.
     */
    public static IdCardSource toCardSource(int sdkSource) {
        switch (sdkSource) {
            case 0:
                return IdCardSource.NORMAL;
            case 1:
                return IdCardSource.OTHER;
            case 2:
                return IdCardSource.PHOTOCOPY;
            case 3:
                return IdCardSource.PS;
            case 4:
                return IdCardSource.REVERSION;
            default:
                return IdCardSource.UNKNOWN;
        }
    }
}
