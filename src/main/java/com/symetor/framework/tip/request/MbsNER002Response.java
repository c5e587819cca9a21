/*
 * Parses a navigation response and saves its items locally before handing the same text to the
 * parent parser. It reads the "ARRAY" list from the response JSON and turns each non-empty object
 * in it into a NavigationModel. It passes the whole list to CcbTipManager.insertNavigationValue in
 * one call. A missing or empty array skips the save. Any failure inside the try block is logged
 * and rethrown as a TransactionException.
 */
package com.symetor.framework.tip.request;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.NavigationModel;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 防灾导航实体
 */

public class MbsNER002Response extends MbsTransactionResponse {

    @Override
    public <T> T parseResult(String responseStr) throws TransactionException {

        // The raw body is logged before parsing, so a body that is not valid JSON still shows up
        // in the debug log.
        MbsLogManager.logD(responseStr);
        try {
            //重新解析responseStr,解析数据
            JSONObject jsonObject = new JSONObject(responseStr);
            //返回响应结果的数组类型
            JSONArray array = jsonObject.optJSONArray("ARRAY");

            //解析ARRAY的数组
            if (array == null || array.length() == 0) {
                MbsLogManager.logD("======================MbsNER002Response ARRAY is null or has no data=====================");
                // This parent call is inside the try block, so an exception from it is wrapped
                // like a parse error; the parent call at the end of the method sits outside the
                // try and is not wrapped.
                return super.parseResult(responseStr);
            }
            //同步链表
            List<NavigationModel> navigationModels = Collections.synchronizedList(new LinkedList<NavigationModel>());

            //对解析的结果遍历操作
            JSONObject itemJsonObject = null;
            int count = array.length();
            for (int i = 0; i < count; i++) {
                itemJsonObject = array.optJSONObject(i);
                // optJSONObject gives null for an element that is not an object, so ARRAY [{},
                // "x", {"A":1}] yields one model: the empty object and the string are both
                // skipped.
                if (itemJsonObject == null || itemJsonObject.length() == 0) {
                    continue;
                }
                //将非空的数组元素添加到链表中
                navigationModels.add(new NavigationModel(itemJsonObject));
            }
            //判断解析结果
            if (navigationModels!=null) {
                MbsLogManager.logD("=================navigationModels========================" +
                        navigationModels.toString());
            } else {
                MbsLogManager.logD("=================navigationModels为空===================");
            }
            //将navigationModels链表中的数据添加到本地数据库中去
            CcbTipManager.getInstance().insertNavigationValue(navigationModels);
        } catch (Exception e) {
            // Only the message is passed on; the original exception is not attached as the cause,
            // so its stack trace survives only in this log line.
            MbsLogManager.logE(e.toString());
            //异常向外抛出
            throw new TransactionException(e.getMessage());
        }
        //调用父类解析
        return super.parseResult(responseStr);
    }
}
