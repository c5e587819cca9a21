/*
 * Reads a transaction attribute's before and after action lists, each a |-separated string of
 * class names, and resolves each name to a class in the actionflow package. The constructor parses
 * at once, so both maps are ready on return. PlatformManager.doFetch then checks their keys to
 * decide which flows to run.
 */
package com.symetor.mobile.platform.actionflow;

import android.text.TextUtils;

import com.symetor.mobile.platform.bean.SYS_TXATTR;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 交易前后的执行流
 */
public class OperationFlow {

    //数据模型
    public SYS_TXATTR txAttr;

    public String actionBefore;
    public String actionAfter;
    
    /**
     * Stays empty when the attribute lists no before-actions; keys are the action names as
     * written, and values are the loaded classes.
     */
    public HashMap<String, Class> actionBefore_Map=new HashMap<String, Class>();//如果为 空表示无前执行有内容就一定要执行
    public HashMap<String, Class> actionAfter_Map=new HashMap<String, Class>();//如果为 空标识无后执行 有就执行相应类中的方法
    
    
    public OperationFlow(SYS_TXATTR attr) {
        this.txAttr=attr;
        iniAction();
    }
    
    public void excute(){
    }
    
    // 获取 相应的 执行流
    public void iniAction(){
        //获得存在的 执行流
        actionBefore=txAttr.getActionBefore();
        actionAfter=txAttr.getActionAfter();
        if(!TextUtils.isEmpty(actionBefore)){
            //加载相应的java 类
            actionBefore_Map = new HashMap<String, Class>();
            // For example "CallFilterFlow|CallISO_GBK" yields two names, each prefixed with the
            // actionflow package.
            StringTokenizer actionBefore_token = new StringTokenizer(actionBefore, "|");
            while (actionBefore_token.hasMoreElements()) {
                String actionName = (String) actionBefore_token.nextElement();
                String className = "com.symetor.mobile.platform.actionflow." + actionName;
                
                // Names whose class cannot be found are printed and left out, and a repeated name
                // keeps a single entry.
                if(invokeClass(className)!=null){
                    actionBefore_Map.put(actionName, invokeClass(className));
                }
            }
        }
        if(!TextUtils.isEmpty(actionAfter)){
          //加载相应的java 类
            actionAfter_Map = new HashMap<String, Class>();
            StringTokenizer actionAfter_token = new StringTokenizer(actionAfter, "|");
            while (actionAfter_token.hasMoreElements()) {
                String actionName = (String) actionAfter_token.nextElement();
                String className = "com.symetor.mobile.platform.actionflow." + actionName;
                if(invokeClass(className)!=null){
                    actionAfter_Map.put(actionName, invokeClass(className));
                }
            }
        }
    }
    
    /**
     * Loads the named class with Class.forName, returning null for an empty name or a class that
     * is not found.
     */
    private Class<?> invokeClass(String className) {
        if(TextUtils.isEmpty(className)){
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
       
        return null;
    }

    
    public HashMap<String, Class> getActionBefore_Map() {
        return actionBefore_Map;
    }

    public void setActionBefore_Map(HashMap<String, Class> actionBefore_Map) {
        this.actionBefore_Map = actionBefore_Map;
    }

    public HashMap<String, Class> getActionAfter_Map() {
        return actionAfter_Map;
    }

    public void setActionAfter_Map(HashMap<String, Class> actionAfter_Map) {
        this.actionAfter_Map = actionAfter_Map;
    }

}
