/*
 * Creates a new empty .jpeg file in a named folder, placed under external storage when it is
 * mounted and under the app's internal files directory otherwise, creating the folder first if
 * needed. It returns null if file creation throws.
 */
package com.symetor.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    /**
     * 获取文件
     *
     * @param foldername 文件夹名
     * @param prefixname 文件前缀
     */
    public static File getFile(Context context, String foldername, String prefixname) {
        File mfile;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            String filePath = Environment.getExternalStorageDirectory()
                    .getPath() + "/" + foldername;
            mfile = new File(filePath);
        } else {
            File path = context.getFilesDir();
            mfile = new File(path, foldername);
        }
        if (!mfile.exists()) {
            mfile.mkdirs();
        }
        // The name is prefixname followed by a 14-digit second-resolution stamp, so two calls
        // within the same second resolve to the same file, and the existing one is returned as it
        // is.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        mfile = new File(mfile.getAbsolutePath() + "/" + prefixname
                + format.format(date) + ".jpeg");
        if (!mfile.exists()) {
            try {
                mfile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return mfile;
    }
}
