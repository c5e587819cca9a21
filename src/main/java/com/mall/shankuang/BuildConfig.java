package com.mall.shankuang;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
