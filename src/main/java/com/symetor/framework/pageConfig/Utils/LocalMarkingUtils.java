/*
 * Stores one boolean flag in a private preferences file opened through MbsSharedPreferences, with
 * a single shared instance. setMark writes true and cleanMark writes false. getMark reads the
 * flag, and it is false until it has first been set.
 */
package com.symetor.framework.pageConfig.Utils;

import android.content.Context;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.framework.util.CcbContextUtils;

/**
 * 说明：本地标记的存取
 */
public class LocalMarkingUtils {
    public static final String SHARE_PREFERENCE_FILE_NAME = "LocalMarkingFile";
    public static LocalMarkingUtils instance;
    public static MbsSharedPreferences sharedPreferences;
    public static final String MARK = "Mark";

    /**
     * Both statics are filled lazily and separately, so the preferences object is built on the
     * first call. The instance methods use the static sharedPreferences, so they rely on this
     * method having been called first.
     */
    public static synchronized LocalMarkingUtils getInstance() {
        if (instance == null) {
            instance = new LocalMarkingUtils();
        }
        if (sharedPreferences == null) {
            sharedPreferences = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), SHARE_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void setMark() {
        MbsEditor edit = sharedPreferences.edit();
        edit.putBoolean(MARK, true);
        edit.commit();

    }

    public void cleanMark() {
        MbsEditor edit = sharedPreferences.edit();
        edit.putBoolean(MARK, false);
        edit.commit();
    }

    public boolean getMark() {
        // false is also the answer when the key was never written.
        return sharedPreferences.getBoolean(MARK, false);
    }

}
