/*
 * Keeps a singleton stack of CcbActivity pages, ordered from the bottom page at index 0 up to the
 * current top, and closes slices of it to return to the bottom page, a tagged page or a page of a
 * given type. The navigation methods take a function id or a class. A function id is resolved
 * through FunConfigController to a class name. The class is then started by reflection in one of
 * three ways: as an activity, as a fragment hosted in TitledActivity, or as a BaseJumpController.
 * A fixed set of function ids and simple class names skip that path: they trim the stack to the
 * bottom page and deliver a tab_home_index bundle to it through onResult. Fragments reach their
 * host through the fragments map, keyed by an id sent in the intent under FRAGMENT_KEY. The
 * back-navigation methods only see pages that were added with addActivity.
 */
package com.symetor.framework.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.FunParam;
import com.symetor.framework.pageConfig.controller.BaseJumpController;
import com.symetor.framework.pageConfig.controller.FunConfigController;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbNotOpenedActivity;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.app.CcbFunParamUtils;
import com.symetor.framework.util.app.CcbHashMapTransUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity栈管理
 *
 */
public class CcbActivityManager {

    /**
     * Log tag passed to every CcbLogger call in this class.
     */
    public static final String TAG = CcbActivityManager.class.getSimpleName();
    // 单例
    public static CcbActivityManager instance = null;

    /**
     * 回收
     */
    public List<WeakReference<CcbActivity>> activityCache = new ArrayList<>();

    /**
     * Hands fragment instances to their host activity. startFragment stores each one under an id
     * and writes that id into the intent, and getFragment and removeFragment use the same id.
     * ConcurrentHashMap lets different threads put and look up entries without an outside lock.
     */
    public Map<Long, CcbFragment> fragments = new ConcurrentHashMap<Long, CcbFragment>();

    /**
     * The page stack, bottom first. Index 0 is the page that backToHome keeps, and the last
     * element is the top. backTo, the tag methods, removeAllTemp and removeAllActivities walk or
     * trim it while holding this list's lock.
     */
    public List<CcbActivity> activities = new ArrayList<CcbActivity>();

    /**
     * Pages registered through addTempActivty, which removeAllTemp finishes as a group. Adding a
     * page here does not put it on the activities stack.
     */
    public List<CcbActivity> tmpActivities = new ArrayList<CcbActivity>();

    /**
     * Intent extra name for the long id under which startFragment stores the fragment in the
     * fragments map.
     */
    public final static String FRAGMENT_KEY = "fragment";

    // synchronized 方法进入和退出都是原子操作。但和synchronize(object)块不同。
    public synchronized static CcbActivityManager getInstance() {
        // The instance is created lazily while holding the class lock of this synchronized static
        // method, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new CcbActivityManager();
        }
        return instance;
    }

    /**
     * 添加一个activity对象
     *
     * @param activity
     */
    public void addActivity(CcbActivity activity) {
        // A null page is logged and ignored, so this method never pushes a null entry.
        if (activity == null) {
            CcbLogger.warn(TAG, String.format("Failed to addActivity(%s)", activity));
            return;
        }
        synchronized (activityCache) {
        }
        // Appending makes the page the new top. getTopActivity, backTo and the tag methods depend
        // on list order matching screen order.
        activities.add(activity);
    }

    public CcbActivity getPreActivity(Activity act) {
        // indexOf matches by equals, so an Activity that was never registered gives -1 and the
        // method returns null.
        int index = activities.indexOf(act);
        if (-1 != index) {
            // The bottom page has nothing below it and also yields null. Example: with stack
            // [A,B,C] and act B, index is 1 and A is returned.
            if (index >= 1) {
                return activities.get(index - 1);
            }
        }
        return null;
    }

    public List<CcbActivity> getAllActivities() {
        // Returns the live list itself, so any change a caller makes acts directly on the stack.
        return activities;
    }

    /**
     * 从栈中移出一个activity对象
     *
     * @param activity
     */
    public void removeActivity(CcbActivity activity) {
        // List.remove(Object) drops the first equal entry and does nothing if the page is not on
        // the stack.
        if (activities == null || activity == null) {
            CcbLogger.warn(TAG, String.format("Failed to removeActivity(%s)", activity));
            return;
        }
        activities.remove(activity);
    }

    /**
     * 获取栈顶部的Activity
     *
     * @return
     */
    public CcbActivity getTopActivity() {
        // An empty stack yields null, which also ends the recursion below.
        if (null == activities || activities.size() == 0) {
            return null;
        }
        CcbActivity top = activities.get(activities.size() - 1);
        // A top page that is already finishing is dropped and the search repeats on the new top.
        // The result is the highest page not finishing, or null once all pages are dropped.
        // Example: [A,B,C] with C finishing returns B and leaves [A,B].
        if (top.isFinishing()) {
            removeActivity(top);
            return getTopActivity();
        }
        return top;
    }

    /**
     * 开启Fragment
     *
     * @param context
     * @param fragment
     */
    public void startFragment(Context context, CcbFragment fragment) {
        // Same as the three-argument form with no extra bundle.
        startFragment(context, fragment, null);
    }

    /**
     * 开启Fragment(携带参数)
     *
     * @param context
     * @param fragment
     * @param bundle
     */
    public void startFragment(Context context, CcbFragment fragment, Bundle bundle) {
        // Every fragment is hosted in a new TitledActivity. The fragment object itself travels
        // through the fragments map, not through the intent.
        Intent intent = new Intent(context, TitledActivity.class);
        if (fragment != null) {
            // The current time in milliseconds becomes the map key. The same value goes into the
            // intent under FRAGMENT_KEY so the host can fetch the fragment with getFragment.
            long id = System.currentTimeMillis();
            fragments.put(id, fragment);
            intent.putExtra(FRAGMENT_KEY, id);
            if (bundle != null) {
                // Bundle entries are merged flat into the intent extras beside the fragment id,
                // not nested under one key.
                intent.putExtras(bundle);
            }
        }
        // With a null fragment, TitledActivity still starts, only without a FRAGMENT_KEY extra.
        context.startActivity(intent);
    }

    /**
     * @param id
     * @param ccbFragment
     */
    public void putFragment(long id, CcbFragment ccbFragment) {
        // Stores under an id the caller chooses. An entry already under the same id is replaced.
        fragments.put(id, ccbFragment);

    }

    /**
     * @param id
     * @return
     */
    public CcbFragment getFragment(long id) {
        // Returns null when no fragment is stored under the id.
        return fragments.get(id);
    }

    /**
     * 移除Fragment
     *
     * @param id
     */
    public void removeFragment(long id) {
        // The cast boxes the id to Long so that the map's remove(Object) matches the Long keys.
        fragments.remove((Long) id);
    }

    /**
     * 返回首页 (所有带肥皂泡的页面关闭)
     */
    public void backToHome() {
        // backTo(1) keeps only the bottom page of the stack and finishes every page above it.
        backTo(1);
    }

    /**
     * @param webParam
     */
    public void backToHome(Bundle webParam) {
        backTo(1);
        // After trimming, the bottom page is the top and receives webParam through onResult. This
        // is how the tab_home_index bundles built by the navigation methods reach it.
        activities.get(activities.size() - 1).onResult(webParam);
    }

    /**
     * 返回至指定名称页面
     *
     * @param tag
     */
    public void backToTag(Object tag) {
        // With no stack there is nothing to walk, so the call only logs.
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backToTag()"));
            return;
        }
        // stepCount counts pages from the bottom up to and including the first one whose page tag
        // equals tag. Example: [A,B,C] with B tagged gives 2, and backTo(2) closes C. If tag is
        // null or matches nothing, the loop runs to the end and stepCount equals the stack size,
        // so backTo closes nothing.
        int stepCount = 0;
        synchronized (activities) {
            for (CcbActivity a : activities) {
                stepCount++;
                if (null != tag && tag.equals(a.getPageTag())) {
                    break;
                }
            }
        }
        backTo(stepCount);
    }

    /**
     * Same counting as backToTag(Object), but the page left on top also receives webParam through
     * onResult, even when no page was closed.
     */
    public void backToTag(Object tag, Bundle webParam) {
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backToTag()"));
            return;
        }
        int stepCount = 0;
        synchronized (activities) {
            for (CcbActivity a : activities) {
                stepCount++;
                if (null != tag && tag.equals(a.getPageTag())) {
                    break;
                }
            }
        }
        backTo(stepCount, webParam);
    }

    /**
     * A null tag is never found. The comparison is tag.equals(pageTag), so the equals of the
     * passed tag decides the match.
     */
    public boolean hasTag(Object tag) {
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to hasTag()"));
            return false;
        }
        synchronized (activities) {
            for (CcbActivity a : activities) {
                if (null != tag && tag.equals(a.getPageTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回至指定名称页面的前一页
     *
     * @param tag
     */
    public void backToTagFront(Object tag) {
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backToTagFront()"));
            return;
        }
        // Counts the same way as backToTag, up to and including the first page whose tag matches.
        int stepCount = 0;
        synchronized (activities) {
            for (CcbActivity a : activities) {
                stepCount++;
                if (null != tag && tag.equals(a.getPageTag())) {
                    break;
                }
            }
        }
        // Subtracting one also closes the matching page, so the page just below it becomes the
        // top. Example: [A,B,C] with B tagged gives 2, then 1, and backTo(1) closes B and C. With
        // no match, stepCount starts at the stack size and becomes size - 1, which closes only the
        // top page.
        if (stepCount > 0) {
            stepCount--;
        }
        backTo(stepCount);
    }

    /**
     * Same as backToTagFront(Object), then delivers webParam through onResult to the page left on
     * top.
     */
    public void backToTagFront(Object tag, Object webParam) {
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backToTagFront()"));
            return;
        }
        int stepCount = 0;
        synchronized (activities) {
            for (CcbActivity a : activities) {
                stepCount++;
                if (null != tag && tag.equals(a.getPageTag())) {
                    break;
                }
            }
        }
        if (stepCount > 0) {
            stepCount--;
        }
        backTo(stepCount, webParam);
    }

    /**
     * 关闭栈中前 n 页之后的所有页面
     *
     * @param stepCount 保留的页面数，1代表只保留首页 依此类推
     */
    private void backTo(int stepCount) {
        // stepCount is how many bottom pages to keep, so 1 leaves only the bottom page.
        if (activities == null) {
            CcbLogger.warn(TAG, String.format("Failed to backTo(%s)", stepCount));
            return;
        }
        synchronized (activities) {
            // A value below zero or above the stack size closes nothing. A value equal to the size
            // also closes nothing, because the sublist is empty.
            if (stepCount < 0 || stepCount > activities.size()) {
                return;
            }
            // The subList view is copied first, because removing entries from activities while a
            // view over it is still in use would invalidate that view.
            List<CcbActivity> removdings = new ArrayList<CcbActivity>(activities.subList(stepCount, activities.size()));
            while (!removdings.isEmpty()) {
                // Pages leave in bottom-to-top order. Each one is removed from the stack even if
                // it is null or already finishing, though only live pages are finished.
                CcbActivity a = removdings.remove(0);
                activities.remove(a);
                if (a != null && !a.isFinishing()) {
                    // Every page except the last one removed, which is the old top, gets a finish
                    // animation of 0, so only the visible page animates. Example: [A,B,C,D] with
                    // stepCount 1 finishes B and C without animation and D with its own.
                    if (removdings.size() != 0) {
                        a.setFinishAnimation(0);
                    }
                    a.finish();
                }
            }
        }
    }

    /**
     * onResult goes to whatever page is on top after trimming, including when stepCount was out of
     * range and nothing closed.
     */
    private void backTo(int stepCount, Object webParam) {
        backTo(stepCount);
        activities.get(activities.size() - 1).onResult(webParam);
    }

    /**
     * The scan starts at the top, so the nearest matching page wins. backTo(i + 1) keeps that page
     * as the new top. Example: a POLY_PAGE at index 1 in [A,P,C,D] gives backTo(2), which closes C
     * and D.
     */
    public void backToPolyPage() {
        //查找有没有POLY_PAGE 或者 HomeTurnPlateMenuListAct 页面
        CcbActivity act = null;
        CcbPageTypeEnum pageType = null;
        for (int i = activities.size() - 1; i >= 0; i--) {
            act = activities.get(i);
            pageType = act.getPageType();
            if (pageType != null && pageType == CcbPageTypeEnum.POLY_PAGE) {
                backTo(i + 1);
                return;
            }
            // This check matches on the simple class name alone, whatever page type the page
            // reports.
            if (act.getClass().getSimpleName().equals("HomeTurnPlateMenuListAct")) {
                backTo(i + 1);
                return;
            }
        }
        //如果没有查找到 就退出到首页吧
        backToHome();
    }

    /**
     * A null page is logged and ignored. Others go only to tmpActivities, not to the main stack.
     */
    public void addTempActivty(CcbActivity ccbActivity) {
        if (ccbActivity == null) {
            CcbLogger.warn(TAG, String.format("Failed to addActivity(%s)", ccbActivity));
            return;
        }
        tmpActivities.add(ccbActivity);
    }

    public void removeAllTemp() {
        synchronized (activities) {
            // Temp pages are taken oldest first until the list is empty. All but the last one
            // finished get animation 0, and pages already finishing are just dropped.
            while (!tmpActivities.isEmpty()) {
                CcbActivity a = tmpActivities.remove(0);
                if (a != null && !a.isFinishing()) {
                    if (tmpActivities.size() != 0) {
                        a.setFinishAnimation(0);
                    }
                    a.finish();
                }
            }

            if (tmpActivities.size() <= activities.size()) {
                activities.removeAll(tmpActivities);
            }
        }
    }

    /**
     * 启动CcbActivity
     *
     * @param context 上下文
     * @param funId   请求码
     * @param bundle  需要的参数内容
     */
    public void startCcbActivity(Context context, String funId, Bundle bundle) {
        // The whole dispatch runs inside one try. A ClassNotFoundException from Class.forName
        // opens CcbNotOpenedActivity. Any other exception, including a failed newInstance, is only
        // logged, and nothing starts.
        try {
            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId为空");
                return;
            }
            CcbLogger.debug(TAG, "=funId=" + funId);

            // This funId, with the big-size theme on, starts its target by a fixed class name
            // string and skips the FunConfigController lookup.
            if ("09001001".equals(funId) && CcbSkinColorTool.getInstance().isBigSizeTheme()) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.symetor.assistant.bigfont.BigFontAssistantActivity");
                context.startActivity(intent);
                return;
            }

            // These five funIds skip the lookup and return to the bottom page with a
            // tab_home_index of 0 to 4, delivered through onResult: 02000000 gives 0, 05000000
            // gives 1, 07000000 gives 2, 08000000 gives 3 and 06000000 gives 4.
            if ("02000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 0);
                backToHome(webIndex);
                return;
            }
            if ("05000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 1);
                backToHome(webIndex);
                return;
            }
            if ("06000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 4);
                backToHome(webIndex);
                return;
            }
            if ("07000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 2);
                backToHome(webIndex);
                return;
            }
            if ("08000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 3);
                backToHome(webIndex);
                return;
            }

            // Any funId not handled above needs a configured class name. An empty result opens
            // CcbNotOpenedActivity and stops.
            String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);
            if (TextUtils.isEmpty(funClassName)) {
                CcbNotOpenedActivity.start(context);
                CcbLogger.debug(TAG, "funClassName为空");
                return;
            }
            // This check comes after the lookup, so such an id still needs a configured entry.
            // That entry's string goes to dealStartWith99byFunId instead of Class.forName.
            if (funId.startsWith("99")) {// 网址开头用 99做区分
                dealStartWith99byFunId(context, funClassName);
                return;
            }
            Class<?> cls;
            cls = Class.forName(funClassName);
            String clsName = cls.getSimpleName();
            CcbLogger.debug(TAG, "=clsName=" + clsName);
            // The class is tested as CcbActivity first, then CcbFragment, then BaseJumpController,
            // and the first match decides how it starts.
            if (CcbActivity.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbActivity");
                Intent intent = new Intent(context, cls);
                // The caller's bundle is nested as a single extra named "bundle", next to the
                // funId under FunParam.FUND_ID.
                intent.putExtra("bundle", bundle);
                intent.putExtra(FunParam.FUND_ID, funId);
                context.startActivity(intent);
            } else if (CcbFragment.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbFragment");
                CcbFragment cInstance = (CcbFragment) cls.newInstance();

                // bundle must be non-null here. The funId is written into the caller's own bundle,
                // which then becomes the fragment's arguments. A null bundle throws inside the try
                // and is only logged.
                bundle.putString(FunParam.FUND_ID, funId);

                cInstance.setArguments(bundle);
                startFragment(context, cInstance);
            } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是BaseJumpController");
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put(FunParam.FUND_ID, funId);
                // The controller gets a map with the funId, plus the bundle under
                // FunParam.BUSINESS_PARAM.
                param.put(FunParam.BUSINESS_PARAM, bundle);

                BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                baseJumpController.start(context, param);
            } else {
                CcbLogger.error(TAG, "当前类未继承CcbActivity或CcbFragment");
            }
        } catch (ClassNotFoundException e) {
            CcbLogger.error(TAG, "当前版本没有这个类：" + e.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception e) {
            CcbLogger.error(TAG, "startCcbActivity:" + e.toString());
        }

    }

    /**
     * 启动CcbActivity
     *
     * @param context       上下文
     * @param funId         请求码
     * @param businessParam 业务参数
     */
    public void startCcbActivityByParam(Context context, String funId, String businessParam) {
        try {
            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId为空");
                return;
            }
            CcbLogger.debug(TAG, "=funId=" + funId);
            CcbLogger.debug(TAG, "=businessParam=" + businessParam);

            // Same home-tab funIds and tab indices as startCcbActivity(Context, String, Bundle),
            // without the big-size theme case.
            if ("02000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 0);
                backToHome(webIndex);
                return;
            }
            if ("05000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 1);
                backToHome(webIndex);
                return;
            }
            if ("06000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 4);
                backToHome(webIndex);
                return;
            }
            if ("07000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 2);
                backToHome(webIndex);
                return;
            }
            if ("08000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 3);
                backToHome(webIndex);
                return;
            }
            String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);
            if (TextUtils.isEmpty(funClassName)) {
                CcbLogger.debug(TAG, "funClassName为空");
                CcbNotOpenedActivity.start(context);
                return;
            }
            if (funId.startsWith("99")) {// 网址开头用 99做区分
                dealStartWith99byFunId(context, funClassName);
                return;
            }
            Class<?> cls;
            cls = Class.forName(funClassName);
            String clsName = cls.getSimpleName();
            CcbLogger.debug(TAG, "=clsName=" + clsName);
            if (CcbActivity.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbActivity");
                Intent intent = new Intent(context, cls);
                intent.putExtra(FunParam.FUND_ID, funId);
                // businessParam travels as a String extra next to the funId.
                intent.putExtra(FunParam.BUSINESS_PARAM, businessParam);
                context.startActivity(intent);
            } else if (CcbFragment.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbFragment");
                CcbFragment cInstance = (CcbFragment) cls.newInstance();
                // A new bundle holds the funId and businessParam, so this branch changes no object
                // the caller owns.
                Bundle bundle = new Bundle();
                bundle.putString(FunParam.FUND_ID, funId);
                bundle.putString(FunParam.BUSINESS_PARAM, businessParam);
                cInstance.setArguments(bundle);
                startFragment(context, cInstance);
            } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是BaseJumpController");
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put(FunParam.FUND_ID, funId);
                param.put(FunParam.BUSINESS_PARAM, businessParam);

                BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                baseJumpController.start(context, param);
            } else {
                CcbLogger.error(TAG, "当前类未继承CcbActivity或CcbFragment");
            }
        } catch (ClassNotFoundException e) {
            CcbLogger.error(TAG, "当前版本没有这个类：" + e.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception e) {
            CcbLogger.error(TAG, "startCcbActivity:" + e.toString());
        }

    }

    /**
     * 启动CcbFragment或CcbActivity (目标页面接收的参数为funId)
     *
     * @param context
     * @param funId   请求码
     */
    public void startCcbActivity(Context context, String funId) {
        try {
            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId为空");
                return;
            }
            CcbLogger.debug(TAG, "=funId=" + funId);

            if ("02000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 0);
                backToHome(webIndex);
                return;
            }
            if ("05000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 1);
                backToHome(webIndex);
                return;
            }
            if ("06000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 4);
                backToHome(webIndex);
                return;
            }
            if ("07000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 2);
                backToHome(webIndex);
                return;
            }
            if ("08000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 3);
                backToHome(webIndex);
                return;
            }
            // Besides the five shared home funIds, this variant also sends 03012002 home, with
            // tab_home_index 1, the same tab as 05000000.
            if ("03012002".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 1);
                backToHome(webIndex);
                return;
            }
            String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);

            if (TextUtils.isEmpty(funClassName)) {
                CcbNotOpenedActivity.start(context);
                CcbLogger.debug(TAG, "funClassName为空");
                return;
            }
            if (funId.startsWith("99")) {// 网址开头用 99做区分
                dealStartWith99byFunId(context, funClassName);
                return;
            }
            Class<?> cls;
            cls = Class.forName(funClassName);
            String clsName = cls.getSimpleName();
            CcbLogger.debug(TAG, "=clsName=" + clsName);
            if (CcbActivity.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbActivity");
                Intent intent = new Intent(context, cls);
                // The only parameter the page gets is the funId.
                intent.putExtra(FunParam.FUND_ID, funId);
                context.startActivity(intent);
            } else if (CcbFragment.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbFragment");
                CcbFragment cInstance = (CcbFragment) cls.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString(FunParam.FUND_ID, funId);
                cInstance.setArguments(bundle);
                startFragment(context, cInstance);
            } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是BaseJumpController");
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put(FunParam.FUND_ID, funId);

                BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                baseJumpController.start(context, param);
            } else {
                CcbLogger.error(TAG, "当前类未继承CcbActivity或CcbFragment");
            }
        } catch (ClassNotFoundException e) {
            CcbLogger.error(TAG, "当前版本没有这个类：" + e.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception e) {
            CcbLogger.error(TAG, "startCcbActivity:" + e.toString());
        }
    }

    /**
     * 启动CcbFragment或者Activity
     *
     * @param context
     * @param cls
     */
    public void startCcbActivity(Context context, Class cls) {
        try {
            // A null class opens CcbNotOpenedActivity instead of failing.
            if (cls == null) {
                CcbNotOpenedActivity.start(context);
                return;
            }
            String clsName = cls.getSimpleName();
            CcbLogger.debug(TAG, "=clsName=" + clsName);
            // Here the home-tab shortcut matches by simple class name, so a class with one of
            // these five names in any package returns home instead of starting. MainHomeActivity
            // gives 0, CreditFloorHomeFragment 1, FinanceFragment 2, LoanMainFragment 3 and
            // LifeServicesFragment 4.
            if ("MainHomeActivity".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 0);
                backToHome(webIndex);
                return;
            }
            if ("CreditFloorHomeFragment".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 1);
                backToHome(webIndex);
                return;
            }
            if ("FinanceFragment".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 2);
                backToHome(webIndex);
                return;
            }
            if ("LoanMainFragment".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 3);
                backToHome(webIndex);
                return;
            }
            if ("LifeServicesFragment".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 4);
                backToHome(webIndex);
                return;
            }
            // No funId exists in this variant, so the page receives no FunParam.FUND_ID extra.
            if (CcbActivity.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbActivity");
                Intent intent = new Intent(context, cls);
                context.startActivity(intent);
            } else if (CcbFragment.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbFragment");
                CcbFragment cInstance = (CcbFragment) cls.newInstance();
                startFragment(context, cInstance);
            } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是BaseJumpController");
                HashMap<String, Object> param = new HashMap<String, Object>();
                // The controller receives an empty map.
                BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                baseJumpController.start(context, param);
            } else {
                CcbLogger.error(TAG, "当前类未继承CcbActivity或CcbFragment");
            }
        } catch (Exception e) {
            // There is no Class.forName call here, so no separate ClassNotFoundException branch.
            // Every failure is only logged.
            CcbLogger.error(TAG, "startCcbActivity:" + e.toString());
        }

    }

    /**
     * Works like startCcbActivity(Context, Class) but passes bundle on: nested as "bundle" for an
     * activity, or as arguments for a fragment. A BaseJumpController still receives an empty map
     * and never sees the bundle.
     */
    public void startCcbActivity(Context context, Class cls, Bundle bundle) {
        try {
            if (cls == null) {
                CcbNotOpenedActivity.start(context);
                return;
            }
            String clsName = cls.getSimpleName();
            CcbLogger.debug(TAG, "=clsName=" + clsName);
            if ("MainHomeActivity".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 0);
                backToHome(webIndex);
                return;
            }
            if ("CreditFloorHomeFragment".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 1);
                backToHome(webIndex);
                return;
            }
            if ("FinanceFragment".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 2);
                backToHome(webIndex);
                return;
            }
            if ("LoanMainFragment".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 3);
                backToHome(webIndex);
                return;
            }
            if ("LifeServicesFragment".equals(clsName)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 4);
                backToHome(webIndex);
                return;
            }
            if (CcbActivity.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbActivity");
                Intent intent = new Intent(context, cls);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            } else if (CcbFragment.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是CcbFragment");
                CcbFragment cInstance = (CcbFragment) cls.newInstance();
                // A null bundle leaves the fragment without arguments. Unlike the funId variant,
                // nothing is written into it.
                cInstance.setArguments(bundle);
                startFragment(context, cInstance);
            } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                CcbLogger.debug(TAG, "基类是BaseJumpController");
                HashMap<String, Object> param = new HashMap<String, Object>();
                BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                baseJumpController.start(context, param);
            } else {
                CcbLogger.error(TAG, "当前类未继承CcbActivity或CcbFragment");
            }
        } catch (Exception e) {
            CcbLogger.error(TAG, "startCcbActivity:" + e.toString());
        }
    }


    /**
     * 启动CcbActivity
     *
     * @param context 上下文
     * @param funId   请求码
     * @param intent  传入来的intent参数
     */
    public void startCcbActivityByIntent(Context context, String funId, Intent intent) {
        try {
            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId为空");
                return;
            }
            CcbLogger.debug(TAG, "=funId=" + funId);
            if ("02000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 0);
                backToHome(webIndex);
                return;
            }
            if ("05000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 1);
                backToHome(webIndex);
                return;
            }
            if ("06000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 4);
                backToHome(webIndex);
                return;
            }
            if ("07000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 2);
                backToHome(webIndex);
                return;
            }
            if ("08000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 3);
                backToHome(webIndex);
                return;
            }
            String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);
            if (TextUtils.isEmpty(funClassName)) {
                CcbLogger.debug(TAG, "funClassName为空");
                CcbNotOpenedActivity.start(context);
                return;
            }
            if (funId.startsWith("99")) {// 网址开头用 99做区分
                dealStartWith99byFunId(context, funClassName);
                return;
            }
            Class<?> cls;
            cls = Class.forName(funClassName);
            String clsName = cls.getSimpleName();
            CcbLogger.debug(TAG, "=clsName=" + clsName);
            if (CcbActivity.class.isAssignableFrom(cls)) {
                // When the caller supplies an intent, only its target class is replaced, so its
                // extras and flags reach the page. Otherwise a new plain intent is made.
                if (null == intent) {
                    intent = new Intent(context, cls);
                } else {
                    intent.setClass(context, cls);
                }
                context.startActivity(intent);
            } else if (CcbFragment.class.isAssignableFrom(cls)) {
                // The intent plays no part for fragments, which start with no arguments.
                CcbFragment cInstance = (CcbFragment) cls.newInstance();
                startFragment(context, cInstance);
            } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                // The controller gets only the funId in a new map.
                param.put(FunParam.FUND_ID, funId);
                BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                baseJumpController.start(context, param);
            } else {
                CcbLogger.error(TAG, "当前类未继承CcbActivity或CcbFragment");
            }
        } catch (ClassNotFoundException e) {
            CcbLogger.error(TAG, "当前版本没有这个类：" + e.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception e) {
            CcbLogger.error(TAG, "startCcbActivity:" + e.toString());
        }
    }

    /**
     * 启动CcbActivity
     *
     * @param context 上下文
     * @param funId   请求码
     * @param maps    传入来的maps参数,只传给BaseJumpController
     */
    public void startCcbActivityByMap(Context context, String funId, HashMap<String, Object> maps) {
        try {
            if (TextUtils.isEmpty(funId)) {
                CcbLogger.debug(TAG, "funId为空");
                return;
            }
            CcbLogger.debug(TAG, "=funId=" + funId);
            if ("02000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 0);
                backToHome(webIndex);
                return;
            }
            if ("05000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 1);
                backToHome(webIndex);
                return;
            }
            if ("06000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 4);
                backToHome(webIndex);
                return;
            }
            if ("07000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 2);
                backToHome(webIndex);
                return;
            }
            if ("08000000".equals(funId)) {
                Bundle webIndex = new Bundle();
                webIndex.putInt("tab_home_index", 3);
                backToHome(webIndex);
                return;
            }
            String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);
            if (TextUtils.isEmpty(funClassName)) {
                CcbLogger.debug(TAG, "funClassName为空");
                CcbNotOpenedActivity.start(context);
                return;
            }
            if (funId.startsWith("99")) {// 网址开头用 99做区分
                dealStartWith99byFunId(context, funClassName);
                return;
            }
            Class<?> cls;
            cls = Class.forName(funClassName);
            String clsName = cls.getSimpleName();
            CcbLogger.debug(TAG, "=clsName=" + clsName);
            if (CcbActivity.class.isAssignableFrom(cls)) {
                Intent intent = new Intent(context, cls);
                context.startActivity(intent);
            } else if (CcbFragment.class.isAssignableFrom(cls)) {
                CcbFragment cInstance = (CcbFragment) cls.newInstance();
                startFragment(context, cInstance);
            } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                // maps reaches only a BaseJumpController, and activities and fragments start
                // without it. A null map is replaced with an empty one, and a caller's map gains
                // the FUND_ID entry.
                if (null == maps) {
                    maps = new HashMap<String, Object>();
                }
                maps.put(FunParam.FUND_ID, funId);
                BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                baseJumpController.start(context, maps);
            } else {
                CcbLogger.error(TAG, "当前类未继承CcbActivity或CcbFragment");
            }
        } catch (ClassNotFoundException e) {
            CcbLogger.error(TAG, "当前版本没有这个类：" + e.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception e) {
            CcbLogger.error(TAG, "startCcbActivity:" + e.toString());
        }
    }

    /**
     * 关闭所有Activity
     */
    public void removeAllActivities() {
        synchronized (activities) {
            // Pages are removed bottom-up, so the stack ends empty even if some pages were already
            // finishing. Every page but the last one finished gets animation 0.
            while (!activities.isEmpty()) {
                CcbActivity a = activities.remove(0);
                if (a != null && !a.isFinishing()) {
                    if (activities.size() != 0) {
                        a.setFinishAnimation(0);
                    }
                    a.finish();
                }
            }
        }
    }

    /**
     * @param context
     * @param strUrl
     */
    private void dealStartWith99byFunId(Context context, String strUrl) {
        // An empty string is logged, and nothing starts.
        if (TextUtils.isEmpty(strUrl)) {
            CcbLogger.debug(TAG, "跳webview url为空");
            return;
        }
    }

    /**
     * 通过Map跳转到指定的MobileBank的页面(提供给去微信跳转到mobileBank使用)
     * (Activity或Fragment,使用这个方法,推荐使用)
     *
     * @param context        上下文
     * @param funId          请求码
     * @param transParamMaps 传入来的maps参数,转成Bundle进行传递
     */

    public boolean startCcbActivityByMapFromWeChatJump(Context context, String funId, HashMap<String, String> transParamMaps) {
        // Unlike the void variants, this reports whether anything started. It returns true after
        // starting a home tab, activity, fragment or controller. It returns false for an empty
        // funId, a missing class name, an unmatched type or any exception.
        MbsLogManager.logI("startCcbActivityByMapFromWeChatJump() context = " + context + ", funId = " + funId + ", maps = " + transParamMaps + ",");
        try {
            if (TextUtils.isEmpty(funId)) {
                MbsLogManager.logW("funId is empty. return.");
                return false;
            }
            //跳homeActivity 框架
            if (startHomeActFramentByMapFromWeChatJump(context, funId, transParamMaps)) {
                // The home-tab check runs before the config lookup. When it handles the funId,
                // every map entry has already gone to the bottom page.
                return true;
            }
            // 获取Fragment,CcbActivity的路径
            String funClassName = FunConfigController.getInstance().getFunClassNameByFuncId(funId);
            // An unconfigured funId opens CcbNotOpenedActivity and reports false.
            if (TextUtils.isEmpty(funClassName)) {
                MbsLogManager.logW("funClassName为空");
                CcbNotOpenedActivity.start(context);
                return false;
            }
            // 获取Fragment,CcbActivity的名称
            Class<?> cls;
            // This variant has no "99" branch, so every configured name goes straight to
            // Class.forName.
            cls = Class.forName(funClassName);
            String clsName = cls.getSimpleName();
            MbsLogManager.logI(" clsName = " + clsName + ",");
            //解析参数income/pay信息
            HashMap<String, String> funParamHashMap = CcbFunParamUtils.getFunParamHashMap(funId, transParamMaps);
            // funParambundle stays null unless CcbFunParamUtils returns a non-empty map, which
            // CcbHashMapTransUtils then turns into a Bundle.
            Bundle funParambundle = null;
            if (null != funParamHashMap && funParamHashMap.size() > 0) {
                // 将mbs请求上送的参数集合转换成bundle对象
                funParambundle = CcbHashMapTransUtils.hashMap2bundle(funParamHashMap);
            }
            if (CcbActivity.class.isAssignableFrom(cls)) {
                Intent intent = new Intent(context, cls);
                if (null != funParambundle) {
                    // For an activity, the parameters are merged flat into the intent extras, not
                    // nested under "bundle" as in startCcbActivity.
                    intent.putExtras(funParambundle);
                }
                MbsLogManager.logI("startCcbActivityByMapFromWeChatJump() : start ccbActivity : " + clsName);
                context.startActivity(intent);
                return true;
            } else if (CcbFragment.class.isAssignableFrom(cls)) {
                MbsLogManager.logI("startCcbActivityByMapFromWeChatJump() : start fragment : " + clsName);
                //如果设置了Bundle信息 就需要到Fragement的OnCreate里面取参数了。
                CcbFragment cInstance = (CcbFragment) cls.newInstance();
                // The same bundle becomes the fragment's arguments and is also merged into
                // TitledActivity's intent by startFragment. With null, the fragment has no
                // arguments and the intent carries only the fragment id.
                cInstance.setArguments(funParambundle);
                startFragment(context, cInstance, funParambundle);
                return true;
            } else if (BaseJumpController.class.isAssignableFrom(cls)) {
                HashMap<String, Object> paramap = new HashMap<String, Object>();
                if (null != funParamHashMap) {
                    // The controller gets a copy of the parsed parameters. No FUND_ID entry is
                    // added here, unlike the other controller branches.
                    paramap.putAll(funParamHashMap);
                }
                MbsLogManager.logI("startCcbActivityByMapFromWeChatJump() : start baseJumpController : " + clsName);
                BaseJumpController baseJumpController = (BaseJumpController) cls.newInstance();
                baseJumpController.start(context, paramap);
                return true;
            } else {
                // An unmatched class type falls through to return false.
                MbsLogManager.logW("startCcbActivityByMapFromWeChatJump() : 当前类未继承CcbActivity或CcbFragment");
            }
        } catch (ClassNotFoundException e) {
            // A missing class opens CcbNotOpenedActivity and still reports false.
            CcbLogger.error(TAG, "当前版本没有这个类：" + e.toString());
            CcbNotOpenedActivity.start(context);
        } catch (Exception e) {
            MbsLogManager.logE("startCcbActivityByMapFromWeChatJump() : " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns true only when funId is one of the five home-tab ids, after returning to the bottom
     * page. Unlike the other home shortcuts, every entry of transParamMaps travels in the bundle
     * beside tab_home_index.
     */
    private boolean startHomeActFramentByMapFromWeChatJump(Context context, String funId, HashMap<String, String> transParamMaps) {
        String methodName = "startHomeActFramentByMapFromWeChatJump(): ";
        MbsLogManager.logI(methodName + " context = " + context + ", funId = " + funId + ", " +
                "maps = " + transParamMaps + ",");
        if (TextUtils.isEmpty(funId)) {
            MbsLogManager.logW(methodName + "funId is null, return false.");
            return false;
        }
        // A null result from the conversion is replaced by an empty bundle, so the putInt calls
        // below always have a target.
        Bundle webIndex = CcbHashMapTransUtils.hashMap2bundle(transParamMaps);
        if (null == webIndex) {
            webIndex = new Bundle();
        }
        //跳首页
        if ("02000000".equals(funId)) {
            MbsLogManager.logI(methodName + "jump to mainHome.");
            // tab_home_index is written after the map entries, so it overrides any map entry with
            // that key. Example: a map carrying tab_home_index 3 with funId 02000000 still yields
            // 0.
            webIndex.putInt("tab_home_index", 0);
            backToHome(webIndex);
            return true;
        }
        //跳信用卡页
        if ("05000000".equals(funId)) {
            MbsLogManager.logI(methodName + "jump to creditCard.");
            webIndex.putInt("tab_home_index", 1);
            backToHome(webIndex);
            return true;
        }
        //跳投资
        if ("07000000".equals(funId)) {
            MbsLogManager.logI(methodName + "jump to investment.");
            webIndex.putInt("tab_home_index", 2);
            backToHome(webIndex);
            return true;
        }
        //跳贷款
        if ("08000000".equals(funId)) {
            MbsLogManager.logI(methodName + "jump to loan.");
            webIndex.putInt("tab_home_index", 3);
            backToHome(webIndex);
            return true;
        }
        //跳生活
        if ("06000000".equals(funId)) {
            MbsLogManager.logI(methodName + "jump to life.");
            webIndex.putInt("tab_home_index", 4);
            backToHome(webIndex);
            return true;
        }
        // Every other id reports false, so the caller goes on to the FunConfigController lookup.
        MbsLogManager.logI(methodName + "not homeActivity fragment, return false.");
        return false;
    }

}
