/*
 * Single-method contract for objects that build a View for a given Context.
 */
package com.symetor.framework.util;

import android.content.Context;
import android.view.View;

public interface IViewable {
    View getView(Context context);
}
