package com.symetor.framework.pageConfig.controller;

import android.content.Context;

import java.util.Map;

/**
 * A function that opens by code rather than as a page (named by CLASS_NAME in the function
 * configuration).
 */
public abstract class BaseJumpController {

    public abstract void start(Context context, Map<String, Object> params);
}
