/*
 * Keeps transaction responses in one process-wide LRU cache keyed by request. getCacheKey builds
 * the key from the request's class name plus the values of its public fields that carry the
 * RequestCache annotation. getCacheResponse and clearCache both derive the key from a request.
 * putCacheResponse takes the key as given, so a stored entry is only found again if it was put
 * under getCacheKey of a matching request.
 */
package com.symetor.framework.transaction;

import androidx.collection.LruCache;

import com.symetor.mobile.platform.utils.MbsLogManager;

import java.lang.reflect.Field;

/**
 * 缓存相关的类
 */

public class CcbRequestCache<T extends TransactionResponse>{

    //创建该类的对象（单例模式）
    public static CcbRequestCache mInstance;

    //提供一个本类的对象
    public static synchronized CcbRequestCache getInstance() {
        // Created on first use; the static method is synchronized, so concurrent first calls share
        // one cache.
        if (mInstance == null) {
            mInstance = new CcbRequestCache();
        }
        return mInstance;
    }

    //请求缓存大小4M
    public static final int REQUEST_CACHE_SIZE = 4*1024*1024;
    //声明请求缓存对象
    public LruCache<String, T> mRequestLruCache = new LruCache<>(REQUEST_CACHE_SIZE);

    /**
     * 缓存请求的响应
     * @param key 请求的缓存key
     * @param cacheTransactionResponse 缓存内容
     */
    public void putCacheResponse(String key, T cacheTransactionResponse) {
        //校验
        if (cacheTransactionResponse == null) {
            // androidx LruCache.put throws NullPointerException on a null value, so null responses
            // are dropped here instead of being stored.
            return;
        }
        //对cacheTransactionResponse进行缓存
        mRequestLruCache.put(key, cacheTransactionResponse);
    }

    /**
     * 根据TransactionRequest取出缓存的响应体
     * @param transactionRequest 请求体
     * @return 缓存信息
     */
    public T getCacheResponse(TransactionRequest transactionRequest) {
        //根据request关键字在请求缓存中取出对象
        return mRequestLruCache.get(getCacheKey(transactionRequest));
    }

    /**
     * 根据transactionRequest从缓存中清除
     * @param transactionRequest 请求体
     */
    public void clearCache(TransactionRequest transactionRequest) {
        // Removes only the entry whose key matches this request's class and annotated field
        // values.
        mRequestLruCache.remove(getCacheKey(transactionRequest));
    }

    /**
     * 把全部缓存内容从缓存中都清空
     */
    public void clearAllCache() {
        // Empties the whole cache, including entries stored for other request types.
        mRequestLruCache.evictAll();
    }

    /**
     * 获取transactionRequest的缓存key
     * @param transactionRequest 请求体
     * @return 缓存的Key
     */
    public String getCacheKey(TransactionRequest transactionRequest) {
        //以请求类名作为基础Key
        String key = transactionRequest.getClass().getName();

        //获取请求类的公共成员变量（反射机制）
        final Field[] fields = transactionRequest.getClass().getFields();
        //遍历
        for (Field f : fields) {

            //判断注解
            if (f.isAnnotationPresent(TransactionRequest.RequestCache.class)){

                // getFields covers public fields only, including inherited ones; a null field
                // value throws on toString, is logged and left out of the key, e.g. class
                // com.x.Req with annotated fields "A" and null gives "com.x.Req#A".
                try {
                    //带注解的变量值拼接到key中
                    key = String.format("%s#%s",key,f.get(transactionRequest).toString());
                } catch (Exception e) {
                    MbsLogManager.logE(e.toString());
                }
            }
        }
        //缓存内容 key
        return key;
    }
}
