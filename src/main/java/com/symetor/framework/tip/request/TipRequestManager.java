/*
 * Compares the table update times held in the PT_TABLEUPDATE parameter with the times stored
 * locally, and sends a refresh request for each table whose time differs. For each record,
 * parseCommUpdateTime reads TABLENAME and UPD_TIMESTAMP and asks CcbTipManager for the stored
 * time. It skips tables that SqlEmergencyUtils marks read-only. getMbsRequest maps the table name
 * to a request class, which is sent as a low-priority task with no UI. The new time is stored only
 * when that table's request succeeds, so a failed table still differs on the next call and is
 * requested again.
 */
package com.symetor.framework.tip.request;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.UpdateTimeModel;
import com.symetor.framework.transaction.MbsRequest;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 防灾更新管理类
 */

public class TipRequestManager {
    //创建该类的对象（单例模式）
    public static TipRequestManager mInstance = null;

    //提供一个本类的实例
    public static synchronized TipRequestManager getInstance() {
        // The method is synchronized, so two threads calling it at once still get one shared
        // instance.
        if (mInstance == null) {
            mInstance = new TipRequestManager();
        }
        return mInstance;
    }

    /**
     * 根据表名获取相对应对的更新请求类
     *
     * @param tableName 用于更新的表名
     * @return 更新的请求
     */
    public MbsRequest getMbsRequest(String tableName) {
        // Stays null for any name outside the five known tables; the caller checks for null and
        // sends nothing.
        MbsRequest mbsRequest = null;
        //表
        final int PT_ERRCODE = 0;
        final int PT_NAVIGATION = 1;
        final int PT_TIP = 2;
        final int PAGE_DEPLOY = 3;
        final int BC_CITY_SELECT_CLIENT = 4;
        // -1 matches none of the constants below, so an unknown name falls through the second
        // switch and null is returned.
        int code = -1;

        // In Java, a switch on a null String throws NullPointerException, so tableName must not be
        // null.
        switch (tableName) {
            case "PT_ERRCODE":
                code = 0;
                break;
            case "PT_NAVIGATION":
                code = 1;
                break;
            case "PT_TIP":
                code = 2;
                break;
            case "PAGE_DEPLOY":
                code = 3;
                break;
            case "BC_CITY_SELECT_CLIENT":
                code = 4;
                break;
            default:
                break;
        }

        // The two switches map name to code to request class, e.g. "PT_TIP" becomes 2 and then a
        // new MbsNER003Request.
        switch (code) {
            case PT_ERRCODE:
                mbsRequest = new MbsNER001Request();
                break;
            case PT_NAVIGATION:
                mbsRequest = new MbsNER002Request();
                break;
            case PT_TIP:
                mbsRequest = new MbsNER003Request();
                break;
            case PAGE_DEPLOY:
                mbsRequest = new MbsNJH005Request();
                break;
            case BC_CITY_SELECT_CLIENT:
                mbsRequest = new MbsNCS001Request();
                break;
        }
        return mbsRequest;
    }

    /**
     * 对比本地存储数据与服务端下发数据，触发防灾数据更新
     */
    public synchronized void parseCommUpdateTime() {
        // Locks on the shared instance, so mInstance must already have been set through
        // getInstance before this method runs.
        synchronized (mInstance) {
            //获取本地数据
            String paramValue = CommonParam.getParamValue("PT_TABLEUPDATE");
            // With no stored parameter there is nothing to compare, so no request is sent.
            if (TextUtils.isEmpty(paramValue)) {
                //如果paramValue为空
                return;
            }
            //对数据进行解析
            try {
                JSONObject jsonObject = new JSONObject(paramValue);
                JSONArray array = jsonObject.optJSONArray("RECORDS");
                if (array == null || array.length() == 0) {
                    //对array中内容校验
                    return;
                }
                //定义一个链表
                final List<UpdateTimeModel> updateTimeModels = Collections.synchronizedList(new LinkedList<UpdateTimeModel>());
                //局部变量
                String currentUpdateTime = null;
                JSONObject itemUpdateTimeJson = null;
                String preUpdateTime = null;
                MbsRequest request = null;

                //遍历
                int count = array.length();
                // Each record is handled on its own, so one table being out of date does not
                // affect whether the others are sent.
                for (int i = 0; i < count; i++) {
                    //json数组所对应的时间时间戳
                    itemUpdateTimeJson = array.optJSONObject(i);
                    //获取当前时间戳的值
                    currentUpdateTime = itemUpdateTimeJson.optString("UPD_TIMESTAMP");
                    //获取当前访问表
                    final String currentTableName = itemUpdateTimeJson.optString("TABLENAME");
                    //从本地数据中取出更新时间
                    preUpdateTime = CcbTipManager.getInstance().getUpdateTime(currentTableName);
                    //判断时间对应是否吻合和表的更新权限
                    //SqlEmergencyUtils.isOnlyReadEmergencyDb()更新权限：true不能更新，false可以更新
                    if (!currentUpdateTime.equals(preUpdateTime) && !SqlEmergencyUtils.isOnlyReadEmergencyDb(currentTableName)) {
                        // Reached when the remote time differs from the stored one and the table
                        // is writable, e.g. stored "T1" against remote "T2" for PT_TIP sends
                        // MbsNER003Request; stored "T2" sends nothing.
                        MbsLogManager.logD(String.format("=====================当前表 %s 需要更新====================", currentTableName));
                        // getInstance returns this same object here, so the call is equivalent to
                        // getMbsRequest on this instance.
                        request = getInstance().getMbsRequest(currentTableName);
                        if (request != null) {
                            //向链表中添加一个对象（添加本地所对应表的对象）
                            final UpdateTimeModel currentModel = new UpdateTimeModel(itemUpdateTimeJson);
                            // A model is only added after a request class was found, so the list
                            // holds just the tables actually sent.
                            updateTimeModels.add(currentModel);
                            //设置请求的优先级
                            request.setLowPriorityTask(true);
                            //不显示界面
                            request.setShowUi(false);
                            //发送请求
                            request.send(new ResultListener() {
                                // This runs after send returns, possibly after the loop has
                                // finished. Each success stores only the entry of its own table.
                                @Override
                                public void onExecuted(Object data, Exception error) {
                                    // Logged for failed requests too; only the error check below
                                    // decides whether the new time is saved.
                                    MbsLogManager.logD(String.format("=====================当前表 %s 更新完成====================", currentTableName));
                                    //判断当前更新的错误信息
                                    if (error == null) {
                                        //更新改数据的当前更新时间（存储当前最新的更新时间）
                                        List<UpdateTimeModel> doneModels = new LinkedList<UpdateTimeModel>();
                                        // On failure nothing is written, so the table keeps its
                                        // old time, still differs on the next call, and is
                                        // requested again.
                                        doneModels.add(currentModel);
                                        CcbTipManager.getInstance().insertUpdateTimeData(doneModels);
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error stops the remaining records, but requests already sent still
                // complete and run their callbacks.
                MbsLogManager.logI(e.toString());
            }
        }
    }

}
