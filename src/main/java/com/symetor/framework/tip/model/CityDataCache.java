/*
 * Loads city records once on a background thread and builds alphabetic groups for a city picker,
 * then reports completion to listeners on the main thread. init() registers a listener and starts
 * run() unless a load is already running. run() fills the model list and three parallel lists:
 * group letters, "name_spell" strings and CityModel lists. It always posts a message, carrying any
 * caught exception, to mHandler, which calls each listener and then clears them. getCityModel()
 * searches the loaded models, and the remaining methods store the selected city, the located city
 * and a do-not-show-tip value in one preferences file.
 */
package com.symetor.framework.tip.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.util.ChineseUtils;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.tip.database.CcbTipManager;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityDataCache implements Runnable {

    /**
     * Created lazily by the synchronized getInstance(); the field is public, so it can also be
     * read directly and may still be null.
     */
    public static CityDataCache mInstance;

    public List<CityModel> mCityModels;
    public List<String> mCityTitleList;
    public List<List<String>> mCityContentLists;
    public List<List<CityModel>> mCityLists;

    /**
     * Sorts "name_spell" strings by the part after the first underscore. "北京_beijing" compares as
     * "beijing". An entry with an empty spell, such as "北京_", splits to a single element, so
     * indexing [1] throws; the caller falls back to ChineseUtils.getPinYinHead of the whole
     * string. If that also throws, the key is "" and the entry sorts first.
     */
    public Comparator contentComparator = new Comparator<String>() {

        @Override
        public int compare(String o1, String o2) {
            String p01 = "";
            try {
                p01 = o1.split("_")[1];
            } catch (Exception e) {
                //do nothing
            }
            if (TextUtils.isEmpty(p01)) {
                p01 = "";
                try {
                    p01 = ChineseUtils.getPinYinHead(o1);
                } catch (Exception e) {
                }
            }
            String p02 = "";
            try {
                p02 = o2.split("_")[1];
            } catch (Exception e) {
                //do nothing
            }
            if (TextUtils.isEmpty(p02)) {
                p02 = "";
                try {
                    p02 = ChineseUtils.getPinYinHead(o2);
                } catch (Exception e) {
                }
            }
            return p01.compareTo(p02);
        }
    };

    /**
     * Orders cities by NAME_SPELL, or by the pinyin head of the name when the spell is null or
     * empty. Any exception, including a null model, gives the key "" and sorts it ahead of the
     * others.
     */
    public Comparator modelComparator = new Comparator<CityModel>() {

        @Override
        public int compare(CityModel o1, CityModel o2) {
            String p01 = "";
            try {
                p01 = o1.getNAME_SPELL();
                if (TextUtils.isEmpty(p01)) {
                    p01 = ChineseUtils.getPinYinHead(o1.getName());
                }
            } catch (Exception e) {
                p01 = "";
            }
            String p02 = "";
            try {
                p02 = o2.getNAME_SPELL();
                if (TextUtils.isEmpty(p02)) {
                    p02 = ChineseUtils.getPinYinHead(o2.getName());
                }
            } catch (Exception e) {
                p02 = "";
            }
            return p01.compareTo(p02);
        }
    };

    /**
     * Synchronized because init() adds on the caller's thread while mHandler reads and clears the
     * list on the main thread. Each listener is told about only one load, so it must call init()
     * again to hear about a later load.
     */
    public List<OnCacheInitListener> mListeners = Collections.synchronizedList(new LinkedList<OnCacheInitListener>());

    /**
     * Volatile so the background thread and the main-thread handler see each other's writes;
     * init() reads it to avoid starting a second load.
     */
    public volatile boolean isThreadStart = false;

    public synchronized static CityDataCache getInstance() {
        if (mInstance == null) {
            mInstance = new CityDataCache();
        }
        return mInstance;
    }

    public abstract static class OnCacheInitListener {

        public abstract void onInitFinish(CityDataCache cityCache, Exception exception);
    }

    /**
     * Runs on the main looper whatever thread run() used. msg.obj is the exception caught in
     * run(), or null on success. It clears isThreadStart first, so a new init() can start another
     * load, and it clears listeners only after all have been called.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MbsLogManager.logD("===========================CityDataCache 收到完成，准备回调=======================");
            isThreadStart = false;
            if (mListeners == null || mListeners.isEmpty()) {
                MbsLogManager.logD("===========================mListeners 回调列表为空，不处理=======================");
                return;
            }
            for (OnCacheInitListener listener : mListeners) {
                if (listener == null) {
                    continue;
                }
                MbsLogManager.logD(String.format("当前回调%sonInitFinish", listener));
                listener.onInitFinish(CityDataCache.this, (Exception) msg.obj);
            }
            mListeners.clear();
        }
    };

    /**
     * Models are read only when none are cached, and groups are built only when the title list is
     * empty, so later runs reuse the earlier data. The per-group sorts still run every time. The
     * finally block posts the completion message even after an exception.
     */
    @Override
    public void run() {
        isThreadStart = true;

        Exception exception = null;
        try {
            if (mCityModels == null || mCityModels.isEmpty()) {
                mCityModels = CcbTipManager.getInstance().getAllCityModels();
            }
            if (mCityTitleList == null || mCityTitleList.isEmpty()) {
                mCityTitleList = Collections.synchronizedList(new LinkedList<String>());
                mCityContentLists = Collections.synchronizedList(new LinkedList<List<String>>());
                mCityLists = Collections.synchronizedList(new LinkedList<List<CityModel>>());
                for (CityModel city : mCityModels) {
                    String firstSpell = null;
                    try {
                        // A null or empty NAME_SPELL throws here and is swallowed, so the first
                        // character of the name from ChineseUtils.getHeadChar is used instead. A
                        // city with neither is left out of every group.
                        firstSpell = String.valueOf(city.getNAME_SPELL().charAt(0));
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(firstSpell)) {
                        firstSpell = ChineseUtils.getHeadChar(city.getName());
                    }
                    if (TextUtils.isEmpty(firstSpell)) {
                        continue;
                    }
                    // The three lists stay index-aligned while they are built: a new letter
                    // appends one entry to each list. A city with spell "beijing" joins group "b"
                    // and adds "name_beijing" to that group's strings; a null spell gives "name_".
                    if (mCityTitleList.contains(firstSpell)) {
                        mCityLists.get(mCityTitleList.indexOf(firstSpell)).add(city);
                        mCityContentLists.get(mCityTitleList.indexOf(firstSpell)).add(String.format("%s_%s", city.getName(), city.getNAME_SPELL() == null ? "" : city.getNAME_SPELL()));
                    } else {
                        mCityTitleList.add(firstSpell);
                        List<CityModel> itemModelList = Collections.synchronizedList(new LinkedList<CityModel>());
                        itemModelList.add(city);
                        List<String> contentList = Collections.synchronizedList(new LinkedList<String>());
                        contentList.add(String.format("%s_%s", city.getName(), city.getNAME_SPELL() == null ? "" : city.getNAME_SPELL()));

                        mCityLists.add(itemModelList);
                        mCityContentLists.add(contentList);
                    }
                }
                // The three lists are sorted separately, each by its own key: letters
                // alphabetically, string groups by their first string, and model groups by their
                // first model.
                Collections.sort(mCityTitleList);
                Collections.sort(mCityContentLists, new Comparator<List<String>>() {
                    @Override
                    public int compare(List<String> o1, List<String> o2) {
                        return contentComparator.compare(o1.get(0), o2.get(0));
                    }
                });
                Collections.sort(mCityLists, new Comparator<List<CityModel>>() {
                    @Override
                    public int compare(List<CityModel> o1, List<CityModel> o2) {
                        return modelComparator.compare(o1.get(0), o2.get(0));
                    }
                });
            }

            for (List<String> stringList : mCityContentLists) {
                Collections.sort(stringList, contentComparator);
            }
            for (List<CityModel> cityModelList : mCityLists) {
                Collections.sort(cityModelList, modelComparator);
            }
        } catch (Exception e) {
            exception = e;
        } finally {
            Message msg = mHandler.obtainMessage(0, exception);
            mHandler.sendMessage(msg);
        }
        MbsLogManager.logD("===========================CityDataCache init 完成=======================");
    }

    /**
     * Synchronized, so two callers cannot both see isThreadStart false and start two threads. A
     * listener already registered is not added twice.
     */
    public synchronized void init(OnCacheInitListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }

        if (isThreadStart) {
            return;
        }

        isThreadStart = true;
        new Thread(this).start();
    }

    public List<List<CityModel>> getCityLists() {
        return mCityLists;
    }

    public List<String> getCityTitleList() {
        return mCityTitleList;
    }

    public List<List<String>> getCityContentLists() {
        return mCityContentLists;
    }

    /**
     * When either name is empty, a fixed default record is parsed from the JSON literal, or null
     * is returned if parsing fails. Otherwise mCityModels must already be loaded by run(). The
     * first model in list order wins. A Taiwan province matches any model whose name contains 台湾.
     * A model at level 4, 5 or 1 matches on province name alone, and any other model needs both
     * the province and city names to match. The result is null when nothing matches.
     */
    public CityModel getCityModel(String provinceName, String cityName) {
        CityModel model = null;
        if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName)) {
            try {
                MbsLogManager.logD("==================provinceName or cityName is null return default===================");
                return new CityModel(new JSONObject("{\"ID\":\"15611000000000000\",\"C_NAME\": \"\",\"C_CODE\": \"\",\"P_NAME\": \"北京市\",\"P_CODE\": \"110000\",\"XIAN_NAME\": \"\",\"XIAN_CODE\": \"\",\"COUNTRY_NAME\": \"中国\",\"COUNTRY_CODE\": \"156\",\"C_STATUS\": \"1\",\"C_LEVEL\": \"4\",\"CFG\": \"\",\"UPD_TIMESTAMP\": \"20171228112749\",\"NAME_SPELL\": \"\"}"));
            } catch (JSONException e) {
                return null;
            }
        }
        for (CityModel cityModel : mCityModels) {
            if (cityModel == null) {
                continue;
            }
            if (provinceName.contains("台湾") && cityModel.getName().contains("台湾")) {
                model = cityModel;
                break;
            } else {
                String level = cityModel.getC_LEVEL();
                if (("4".equals(level) || "5".equals(level) || "1".equals(level)) && provinceName.equals(cityModel.getP_NAME())) {
                    model = cityModel;
                    break;
                } else if (provinceName.equals(cityModel.getP_NAME()) && cityName.equals(cityModel.getName())) {
                    model = cityModel;
                    break;
                }
            }
        }
        MbsLogManager.logD("==================================model=================================" + new Gson().toJson(model));
        return model;
    }

    /**
     * Every getter and setter below uses the same preferences file named by CITY_CACHE_SP.
     */
    public static final String CITY_CACHE_SP = "city_cache";
    public static final String CITY_CACHE_SELECT = "city_cache_select";
    public static final String CITY_CACHE_LOCATION = "city_cache_location";
    public static final String CITY_CACHE_NOT_SHOW_TIP = "city_cache_not_show_tip";

    public String getSelectCityCache() {
        MbsSharedPreferences mbssp = new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE);
        return mbssp.getString(CITY_CACHE_SELECT, "");
    }

    /**
     * An empty or null value is ignored, so a stored city can't be cleared through this method.
     * commit() writes synchronously on the calling thread.
     */
    public void saveSelectCityCache(String city) {
        if (TextUtils.isEmpty(city)) {
            return;
        }
        MbsSharedPreferences mbssp = new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE);
        mbssp.edit().putString(CITY_CACHE_SELECT, city).commit();
    }

    /**
     * Returns "" when no location has been saved.
     */
    public String getLocationCityCache() {
        MbsSharedPreferences mbssp = new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE);
        return mbssp.getString(CITY_CACHE_LOCATION, "");
    }

    public void saveLocationCityCache(String city) {
        if (TextUtils.isEmpty(city)) {
            return;
        }
        MbsSharedPreferences mbssp = new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE);
        mbssp.edit().putString(CITY_CACHE_LOCATION, city).commit();
    }

    /**
     * Stores the city for which the tip should not be shown; like the other setters, it ignores
     * empty input.
     */
    public void saveLocationCityNotShowTip(String city) {
        if (TextUtils.isEmpty(city)) {
            return;
        }
        MbsSharedPreferences mbssp = new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE);
        mbssp.edit().putString(CITY_CACHE_NOT_SHOW_TIP, city).commit();
    }

    public String getLocationCityNotShowTip() {
        MbsSharedPreferences mbssp = new MbsSharedPreferences(CcbApplication.getInstance(), CITY_CACHE_SP, Context.MODE_PRIVATE);
        return mbssp.getString(CITY_CACHE_NOT_SHOW_TIP, "");
    }
}
