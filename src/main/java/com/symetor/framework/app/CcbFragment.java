package com.symetor.framework.app;

import android.app.Fragment;

/**
 * Fragment shown in a TitledActivity: it gives the page's title bar settings and may take the
 * back key.
 */
public class CcbFragment extends Fragment {

    /** told when the title bar's back button is pressed */
    public interface FragmentBack {
        void onBackClick();
    }

    public FragmentBack fragmentBack;
    /**
     * Starts empty and is never null unless setTitle is given null.
     */
    public String title = "";
    public Object pageTag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getPageTag() {
        return pageTag;
    }

    /**
     * Title bar defaults are back button shown, search and assistant hidden. Subclasses override
     * them per page.
     */
    public boolean isShowBackButton() {
        return true;
    }

    public boolean isShowSearch() {
        return false;
    }

    public boolean isShowAssistant() {
        return false;
    }

    /** true when the fragment consumed the back key */
    public boolean onBackPressFragment() {
        return false;
    }

    /** a result handed back to the page */
    public void onResult(Object result) {
    }
}
