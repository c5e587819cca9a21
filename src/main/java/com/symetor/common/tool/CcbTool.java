/*
 * Classifies the current launch as a fresh install, an APK replacement or a repeat run by
 * comparing an MD5 of the installed APK file with a hash stored in MbsSharedPreferences. Callers
 * take the shared instance, call init to set runInfo, read it through isFirstRun,
 * isFirstInstallRun or getRunInfo, then call saveApkMd5, which only writes while runInfo marks a
 * first run. A separate method repeats the comparison for a database file under the key "dbmd5".
 */
package com.symetor.common.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;


public class CcbTool {
    public static CcbTool ccbTool = null;

    /**
     * Holds one of the RUN_ constants and stays RUN_DEFAULT_VALUE until initIsFirstRun reads the
     * package info.
     */
    public int runInfo = RUN_DEFAULT_VALUE;

    public static final int RUN_DEFAULT_VALUE = 0;
    public static final int RUN_FIRST_NEW = 1;
    public static final int RUN_FIRST_REPLACE = 2;
    public static final int RUN_NO_FIRST = 3;
    public static final int RUN_NULL_OLD_MD5 = 4;

    public static CcbTool getInstance() {
        if (ccbTool == null)
            ccbTool = new CcbTool();
        return ccbTool;
    }

    public void init(Context context) {
        initIsFirstRun(context);
    }

    /**
     * True for RUN_FIRST_NEW, RUN_FIRST_REPLACE and RUN_NULL_OLD_MD5; false before initialisation
     * or when the hash matched.
     */
    public boolean isFirstRun() {
        return !(RUN_NO_FIRST == runInfo || runInfo == RUN_DEFAULT_VALUE);
    }


    public boolean isFirstInstallRun() {
        return RUN_FIRST_NEW == runInfo;
    }

    public static class Key {
        public static String spFileNameConstants = "Constants2";
        public static String md5 = "md5";

    }

    public int getRunInfo() {
        return runInfo;
    }

    /**
     * Only a non-empty "runedNewVersion" entry in the plain "cmw" preferences sets
     * isContains3XversionInfo.
     */
    public void initIsFirstRun(Context context) {
        runInfo = RUN_DEFAULT_VALUE;
        MbsSharedPreferences mbsSharedPreferences = new MbsSharedPreferences(context, Key.spFileNameConstants, Context.MODE_PRIVATE);
        String oldMd5 = mbsSharedPreferences.getString(Key.md5, "");
        SharedPreferences ccbspsm = context.getSharedPreferences("cmw", Context.MODE_PRIVATE);
        String info = ccbspsm.getString("runedNewVersion", "");
        if (TextUtils.isEmpty(info))
            isContains3XversionInfo = false;
        else
            isContains3XversionInfo = true;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String apkPath = applicationInfo.sourceDir;
            String newMd5 = getMd5ByFilePath(apkPath);
            // Nothing stored yields "" and RUN_FIRST_NEW; a stored hash equal to the new one
            // yields RUN_NO_FIRST; any other value yields RUN_FIRST_REPLACE, even when hashing
            // failed and newMd5 is null.
            if (oldMd5 == null) {
                runInfo = RUN_NULL_OLD_MD5;
            } else if ("".equals(oldMd5)) {
                runInfo = RUN_FIRST_NEW;
            } else if (oldMd5.equals(newMd5)) {
                runInfo = RUN_NO_FIRST;
            } else {
                runInfo = RUN_FIRST_REPLACE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isContains3XversionInfo = false;

    public boolean isContains3XversionInfo() {
        return isContains3XversionInfo;
    }

    /**
     * Must follow init, since runInfo decides whether anything is written; once stored, the next
     * init on the same APK yields RUN_NO_FIRST.
     */
    public void saveApkMd5(Context context) {
        if (!isFirstRun()) {
            return;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String apkPath = applicationInfo.sourceDir;
            String newMd5 = getMd5ByFilePath(apkPath);
            MbsSharedPreferences mbsSharedPreferences = new MbsSharedPreferences(context, Key.spFileNameConstants, Context.MODE_PRIVATE);
            MbsEditor editor = mbsSharedPreferences.edit();
            editor.putString(Key.md5, newMd5);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final String HEX = "0123456789ABCDEF";

    /**
     * Masking with 0xf drops sign extension, so byte -89 (0xA7) gives "A7"; a 16-byte digest
     * becomes 32 uppercase characters.
     */
    private String BytetoHex(byte[] buff) {
        if (buff == null)
            return "";
        StringBuffer sb = new StringBuffer(buff.length * 2);
        for (int i = 0; i < buff.length; i++) {
            sb.append(HEX.charAt((buff[i] >> 4) & 0xf));
            sb.append(HEX.charAt(buff[i] & 0xf));
        }
        return sb.toString();
    }

    public String getMd5ByFilePath(String filePath) {
        File file = new File(filePath);
        return getMd5ByFile(file);
    }

    /**
     * Reads 8192-byte chunks into the digest; any exception, such as a missing file, is printed
     * and null returned, and the stream is closed on both paths.
     */
    public String getMd5ByFile(File file) {
        String value;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[8192];
            int byteCount;
            while ((byteCount = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
            value = BytetoHex(digester.digest());
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * True when no "dbmd5" hash is stored, when it differs from the file's current hash, or when
     * anything throws; false only on a match.
     */
    public boolean initIsFirstRunForDb(Context context, String filefullname) {
        try {
            MbsSharedPreferences mbsSharedPreferences = new MbsSharedPreferences(context, Key.spFileNameConstants, Context.MODE_PRIVATE);
            String oldMd5 = mbsSharedPreferences.getString("dbmd5", "");
            String newMd5 = getMd5ByFilePath(filefullname);
            if (TextUtils.isEmpty(oldMd5)) {
                return true;
            }
            if (oldMd5.equals(newMd5)) {
                return false;
            }
        } catch (Exception e) {
            MbsLogManager.logD(e.getMessage());
            return true;
        }
        return true;
    }
}
