package com.symetor.framework.ui.component.area;

import com.symetor.framework.async.ResultListener;

import java.util.List;

/**
 * Loads the areas under a parent (null: the provinces).
 */
public interface AreaLoader {
    /**
     * The children are handed back through the listener, not returned.
     */
    void loadChildren(Area parent, ResultListener<List<Area>> listener);
}
