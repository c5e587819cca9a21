/*
 * A manual test screen for the emergency configuration database. onCreate wires an error-message
 * lookup button and defines an open helper whose onCreate runs eleven create statements for
 * my_ccb_trade_address.db. It also opens a source database, text_ccb_emergency.db, at the root of
 * external storage. The insert handler copies each table named in tableName from that source into
 * CcbSqlEmergencyManager2 on a worker thread, one row at a time through queryTable. The query
 * handler copies the manager's database file out to external storage under a timestamped name, and
 * ormquery logs sample lookups against the tip, page and function stores.
 */
package com.symetor.framework.sqladdress.test;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.common.sqlite.CcbSQLiteOpenHelper;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.pageConfig.Bean.FunConfigEntity;
import com.symetor.framework.pageConfig.Utils.PageCfgUtils;
import com.symetor.framework.pageConfig.controller.FunConfigController;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager2;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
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
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.global.CcbTipGlobal;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.ui.view.CcbOnClickListener;
import com.symetor.framework.ui.widget.CcbEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TextSqlActivity extends CcbActivity {
    public String TAG = getClass().getSimpleName();
    public CcbLiteOrmDBUtils ormdb;
    public CcbSQLiteDatabase wrdb;
    public CcbSQLiteDatabase redb;
    public CcbSQLiteOpenHelper dbHelper;
    public CcbCursor c;

    public CcbEditText errorEtId;
    public CcbEditText pageEtId;
    public Button errorBtn;
    public TextView errorTvId;
    public TextView tv_content;
    public SimpleDateFormat mDateFormat;

    public Button btn_insert, btn_query;
    /**
     * Sets the order in which insert copies tables. Each name must match a case in queryTable's
     * switch; an unmatched name falls to default, where its rows are logged but not copied.
     */
    public String[] tableName = new String[]{
            "PT_TXATTR",
            "PT_TXCHECK",
            "PT_URLATTR",
            "PT_DOMAINATTR",
            "PAGE_USERDEPLOY",
            "PAGE_COMMONDEPLOY",
            "FUNC_CONFDEPLOY",
            "PT_ERRCODE",
            "PT_NAVIGATION",
            "PT_TIP",
            "PAGE_DEPLOY",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sql);
        tv_content = findViewById(R.id.tv_content);
        // Gives a two-digit month and day, an underscore, then a 24-hour hour and minute. query
        // prefixes the export file name with it, so two exports in the same minute get the same
        // name.
        mDateFormat = new SimpleDateFormat("MMdd_HHmm");

        // init looks up a flow model and logs its description only when that page id resolves to
        // a model.
        init();
        // The eleven statements in onCreate build this helper's tables. Nothing in this class asks
        // the helper for a database before insert calls getWritableDatabase.
        dbHelper = new CcbSQLiteOpenHelper(TextSqlActivity.this, "my_ccb_trade_address.db", null, 1) {
            @Override
            public void onCreate(CcbSQLiteDatabase db) {
                db.execSQL(CcbSqlTableConstants.PT_TXATTR_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PT_TXCHECK_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PT_URLATTR_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PT_DOMAINATTR_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PAGE_USERDEPLOY_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PAGE_COMMONDEPLOY_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.FUNC_CONFDEPLOY_CREATE_SQL);
                db.execSQL(CcbTipGlobal.ERROR_CODE_CREATE_SQL);
                db.execSQL(CcbTipGlobal.NAVIGATION_CREATE_SQL);
                db.execSQL(CcbTipGlobal.TIP_CREATE_SQL);
                db.execSQL(CcbTipGlobal.FLOW_ID_CREATE_SQL);
            }

            @Override
            public void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        dbfile = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + getPackageName() + "/databases/" + "text_ccb_emergency.db";
        // The source database read by queryTable is this file at the root of external storage;
        // this assignment is the one that takes effect.
        dbfile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "text_ccb_emergency.db";
        // Kept open in sqldb for queryTable until onDestroy closes it.
        sqldb = CcbSQLiteDatabase.openOrCreateDatabase(dbfile, null);

    }

    private void init() {
        errorEtId = findViewById(R.id.errorEtId);
        pageEtId = findViewById(R.id.pageEtId);
        errorBtn = findViewById(R.id.errorBtnId);
        errorTvId = findViewById(R.id.errorTvId);

        // Reads both edit fields at click time, so the message shown reflects the page id and
        // error code currently entered, not the values present at setup.
        errorBtn.setOnClickListener(new CcbOnClickListener() {
            @Override
            public void ccbOnClick(View view) {
                String errorCode = errorEtId.getText().toString();
                String pageid = pageEtId.getText().toString();
                errorTvId.setText(CcbTipManager.getInstance().getFormatErrorMsg(pageid, errorCode));
            }
        });
        // Fixed page id whose flow description is only logged, and only when the lookup returns a
        // model.
        FlowModel flowModel = CcbTipManager.getInstance().getFlowModelByPageId("150010010002");
        if (flowModel != null) {
            Log.i(TAG, "init: " + flowModel.getDescription());
        }
    }

    public void initdb(View v) {
    }

    /**
     * Opens the helper's database on the UI thread. The copy below reads sqldb and writes through
     * CcbSqlEmergencyManager2 instead.
     */
    public void insert(View v) {
        writedb = dbHelper.getWritableDatabase();
        final ProgressDialog dialog = ProgressDialog.show(this,
                "请等待", "");
        // Copying runs off the UI thread. The modal dialog stays up until finally dismisses it,
        // whether the loop finishes or throws.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies tables in tableName order without clearing the target first, so
                    // pressing the button again inserts every source row again.
                    for (int index = 0; index < tableName.length; index++) {
                        queryTable(tableName[index]);
                    }


                    // Views may only be changed on the main thread, so the status text goes
                    // through runOnUiThread. It is reached only when every table copied without an
                    // exception.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_content.setText("数据转换完成");
                        }
                    });
                } catch (RuntimeException e) {
                    // A RuntimeException stops the loop at the failing table; tables copied before
                    // it keep their rows in the target.
                    Log.e(TAG, "insert: copy failed", e);
                } finally {
                    dialog.dismiss();
                }
            }
        }).start();
    }

    public void queryTable(String tableName) {
        // Selects every column so that each entity constructor can read its fields from the
        // cursor's current row.
        CcbCursor c = sqldb.rawQuery("select * from " + tableName, null);

        // An empty table returns here after closing the cursor. Without this check, the do-while
        // would read from a cursor positioned before the first row.
        if (!c.moveToFirst()) {
            Log.w(TAG, "=======================" + "moveToFirst" + "===========================" + tableName);
            c.close();
            return;
        }
        // The first pass handles the row that moveToFirst already selected, and the loop continues
        // until moveToNext returns false; for example, three rows give three inserts.
        do {
            // The parameter hides the tableName field, so the switch tests the single name passed
            // in. Each case builds one entity from the current row and inserts it at once through
            // the manager singleton.
            switch (tableName) {
                case "PT_TXATTR":
                    PT_TXATTR table = new PT_TXATTR(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table);
                    Log.w(TAG, "=======================" + "copy PT_TXATTR" + "===========================");
                    break;
                case "PT_TXCHECK":
                    PT_TXCHECK table1 = new PT_TXCHECK(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table1);
                    Log.w(TAG, "=======================" + "copy PT_TXCHECK" + "===========================");
                    break;
                case "PT_URLATTR":
                    PT_URLATTR table2 = new PT_URLATTR(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table2);
                    Log.w(TAG, "=======================" + "copy PT_URLATTR" + "===========================");
                    break;
                case "PAGE_COMMONDEPLOY":
                    PAGE_COMMONDEPLOY table3 = new PAGE_COMMONDEPLOY(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table3);
                    Log.w(TAG, "=======================" + "copy PAGE_COMMONDEPLOY" + "===========================");
                    break;
                case "PAGE_USERDEPLOY":
                    PAGE_USERDEPLOY table4 = new PAGE_USERDEPLOY(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table4);
                    Log.w(TAG, "=======================" + "copy PAGE_USERDEPLOY" + "===========================");
                    break;
                case "PT_DOMAINATTR":
                    PT_DOMAINATTR table5 = new PT_DOMAINATTR(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table5);
                    Log.w(TAG, "=======================" + "copy PT_DOMAINATTR" + "===========================");
                    break;
                case "FUNC_CONFDEPLOY":
                    FUNC_CONFDEPLOY table6 = new FUNC_CONFDEPLOY(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table6);
                    Log.w(TAG, "=======================" + "copy FUNC_CONFDEPLOY" + "===========================");
                    break;
                case "PT_ERRCODE":
                    PT_ERRCODE table7 = new PT_ERRCODE(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table7);
                    Log.w(TAG, "=======================" + "copy PT_ERRCODE" + "===========================");
                    break;
                case "PT_NAVIGATION":
                    PT_NAVIGATION table8 = new PT_NAVIGATION(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table8);
                    Log.w(TAG, "=======================" + "copy PT_NAVIGATION" + "===========================");
                    break;
                case "PT_TIP":
                    PT_TIP table9 = new PT_TIP(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table9);
                    Log.w(TAG, "=======================" + "copy PT_TIP" + "===========================");
                    break;
                case "PAGE_DEPLOY":
                    PAGE_DEPLOY table10 = new PAGE_DEPLOY(c);
                    CcbSqlEmergencyManager2.getInstance().insert(table10);
                    Log.w(TAG, "=======================" + "copy PAGE_DEPLOY" + "===========================");
                    break;
                // Reached only for a name that has no case, in which case every row is logged and
                // skipped. None of the eleven tableName entries reaches here.
                default:
                    Log.w(TAG, "=======================" + "default" + "===========================");
                    break;
            }
        } while (c.moveToNext());
        c.close();
    }

    /**
     * The source database opened in onCreate; queryTable reads it on the insert worker thread.
     */
    public CcbSQLiteDatabase sqldb;
    public CcbSQLiteDatabase writedb;
    public String dbfile;

    public void query(View v) {
        try {
            File orgFile = null;
            android.app.Application cxt = CcbApplication.getInstance();
            // This is the file CcbSqlEmergencyManager2 opens, found in the app's database
            // directory through DB_NAME.
            orgFile = cxt.getDatabasePath(CcbSqlEmergencyManager2.DB_NAME);
            FileInputStream orgInputStream = new FileInputStream(orgFile);
            File targetFile = null;
            String targetFileStr = null;
            // UAT builds export to adbuat with a _uat suffix and other builds to adbpro with a
            // _pro suffix, so exports from the two kinds of build never share a name.
            if (CcbGlobal.isCcbVersionTypeEqualsUAT()) {
                targetFileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adbuat";
                targetFile = new File(targetFileStr, mDateFormat.format(new Date()) + "ccb_native_emergency_uat.db");
            } else {
                targetFileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adbpro";
                targetFile = new File(targetFileStr, mDateFormat.format(new Date()) + "ccb_native_emergency_pro.db");
            }
            // Creates the export folder on first use, before the file inside it is created.
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            // Opening the stream truncates any file already at this name, so an export in the same
            // minute overwrites the earlier one.
            FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
            // Copies in buffers of 1,048,576 bytes and writes only len bytes each pass. For
            // example, a 2.5 MiB file can arrive as 1,048,576, 1,048,576 and 524,288 bytes before
            // read returns -1.
            byte[] buff = new byte[1024 * 1024];
            int len = 0;
            while (-1 != (len = orgInputStream.read(buff))) {
                fileOutputStream.write(buff, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            orgInputStream.close();
            // Reached only after both streams are closed; an IOException skips this line and only
            // prints the stack trace.
            tv_content.setText("db文件复制完成");
        } catch (IOException ex) {
            ex.printStackTrace();
        }


    }

    public void delete(View v) {
        // Only updates the status text; this handler deletes nothing.
        tv_content.setText("测试子线程");
    }

    public void ormquery(View v) {
        // Each of the three fixed-id lookups below is logged only when it finds something. An
        // and-query on FUNC_CONFDEPLOY in the manager's database follows them.
        FlowModel ff = CcbTipManager.getInstance().getFlowModelByPageId("070130020001");
        if (ff != null) {
            Log.i("tttt", ff.toString());
        }
        CommonPageCfg cfg2 = PageCfgUtils.getInstance().getCommonPageCfgById("020000000000");
        if (cfg2 != null) {
            Log.i("tttt", "删除后CommonPageCfg==============" + cfg2.toString() + "===========================" + "\n");
        }

        Log.i("tttt", "FunConfigEntity删除后测试=======================================================" + "\n");

        FunConfigEntity fun2 = FunConfigController.getInstance().getFunQueryEntityByFuncId("09001001");
        if (fun2 != null) {
            Log.i("tttt", "删除后FunConfigEntity==============" + fun2.toString() + "===========================" + "\n");
        }

        // field and value pair by index, so the query asks for rows where FUNC_ID is 09001001 and
        // FUNC_STATUS is 1.
        String[] field = new String[]{
                "FUNC_ID",
                "FUNC_STATUS",
        };

        String[] value = new String[]{
                "09001001",
                "1",
        };

        List<FUNC_CONFDEPLOY> emergencyFuncConfdeploys = CcbSqlEmergencyManager2.getInstance().getQueryByWhereAnd(FUNC_CONFDEPLOY.class, field, value);
        Log.i("tttt", "emergencyFuncConfdeploys==================" + "\n" + emergencyFuncConfdeploys.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes ormdb if it has been set and sqldb from onCreate. The manager's database and
        // writedb are left open here.
        if (ormdb != null)
            ormdb.close();
        if (sqldb != null)
            sqldb.close();
    }
}
