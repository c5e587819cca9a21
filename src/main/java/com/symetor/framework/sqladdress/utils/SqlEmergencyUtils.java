/*
 * Reads whole tables from an emergency SQLite database into lists of row beans, removes that
 * database's file, and says which table names count as read-only in it. query() runs a plain
 * select of every row and builds one bean per row, choosing the bean type by the simple name of
 * the class passed in. The cursor's current row is handed to each bean constructor as the cursor
 * advances. deleteDbFile() and isOnlyReadEmergencyDb() are independent of query() and share no
 * state with it.
 */
package com.symetor.framework.sqladdress.utils;

import android.content.Context;
import android.os.Environment;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_COMMONDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_DEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_USERDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PT_DOMAINATTR;
import com.symetor.framework.sqladdress.tableBean.PT_ERRCODE;
import com.symetor.framework.sqladdress.tableBean.PT_NAVIGATION;
import com.symetor.framework.sqladdress.tableBean.PT_TIP;
import com.symetor.framework.sqladdress.tableBean.PT_TXATTR;
import com.symetor.framework.sqladdress.tableBean.PT_TXCHECK;
import com.symetor.framework.sqladdress.tableBean.PT_URLATTR;
import com.symetor.framework.util.CcbLogger;

import android.database.SQLException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SqlEmergencyUtils {
    public static final String TAG = SqlEmergencyUtils.class.getSimpleName();

    /**
     * Returns null, not an empty list, when the cursor is null or the table has no rows. The bean
     * type comes from clz's simple name, not from tableName, so the two must agree for the rows to
     * be read correctly. A class name with no matching case still walks every row but adds
     * nothing, so the result is an empty list. The list is raw and holds whichever bean type was
     * chosen.
     */
    public static List query(CcbSQLiteDatabase db, String tableName, Class clz) {
        CcbCursor c = db.rawQuery(String.format("select * from %s ", tableName), null);
        if (c == null) {
            return null;
        }
        if (!c.moveToFirst()) {
            return null;
        }
        List list = new ArrayList();
        String simpleName = clz.getSimpleName();
        // A do-while is used because moveToFirst() above has already placed the cursor on the
        // first row; each bean constructor reads the row the cursor is on at that moment.
        do {
            switch (simpleName) {
                case "FUNC_CONFDEPLOY":
                    list.add(new FUNC_CONFDEPLOY(c));
                    break;
                case "PAGE_DEPLOY":
                    list.add(new PAGE_DEPLOY(c));
                    break;

                case "PT_ERRCODE":
                    list.add(new PT_ERRCODE(c));
                    break;
                case "PT_NAVIGATION":
                    list.add(new PT_NAVIGATION(c));
                    break;
                case "PT_TIP":
                    list.add(new PT_TIP(c));
                    break;
                case "PT_DOMAINATTR":
                    list.add(new PT_DOMAINATTR(c));
                    break;

                case "PAGE_USERDEPLOY":
                    list.add(new PAGE_USERDEPLOY(c));
                    break;
                case "PAGE_COMMONDEPLOY":
                    list.add(new PAGE_COMMONDEPLOY(c));
                    break;
                case "PT_URLATTR":
                    list.add(new PT_URLATTR(c));
                    break;
                case "PT_TXCHECK":
                    list.add(new PT_TXCHECK(c));
                    break;
                case "PT_TXATTR":
                    list.add(new PT_TXATTR(c));
                    break;
                default:
                    break;
            }
        } while (c.moveToNext());
        // The cursor is closed only after every row has been turned into a bean.
        c.close();
        return list;
    }

    public static void copyEmergencyDbFile(Context ctx) {
    }

    /**
     * Any exception while building the path or deleting is caught and only logged, so callers
     * never see a failure. The file is deleted only if it exists.
     */
    public static void deleteDbFile(Context context) {
        try {
            String filePath = "/data/" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/databases/ccb_emergency.db";
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
                CcbLogger.debug(TAG,"=========删除本地数据文件==================");
            }
        } catch (Exception e) {
            CcbLogger.debug(TAG,"=========删除文件出错==================" + e.getMessage());
        }
    }

    /**
     * True only for the six table names listed here. The other tables that query() can map return
     * false. tablName must not be null: a switch on a null String throws NullPointerException,
     * which the SQLException catch does not handle.
     */
    public static boolean isOnlyReadEmergencyDb(String tablName) {
        // index stays -1 for names outside the six cases, which falls through every branch below
        // to return false.
        int index = -1;
        try {
            switch (tablName) {
                case "FUNC_CONFDEPLOY":
                    index = 0;
                    break;
                case "PAGE_COMMONDEPLOY":
                    index = 1;
                    break;
                case "PAGE_DEPLOY":
                    index = 2;
                    break;
                case "PT_ERRCODE":
                    index = 3;
                    break;
                case "PT_NAVIGATION":
                    index = 4;
                    break;
                case "PT_TIP":
                    index = 5;
                    break;
                default:
                    break;
            }
            if (index == 0) {
                return true;
            } else if (index == 1) {
                return true;
            } else if (index == 2) {
                return true;
            } else if (index == 3) {
                return true;
            } else if (index == 4) {
                return true;
            } else if (index == 5) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
