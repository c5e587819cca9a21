/*
 * Stores an area's code and name. When the name is not empty, it also derives a head letter and a
 * pinyin string from the name through ChineseUtils, for use in grouping and sorting.
 */
package com.symetor.framework.ui.component.area;

import android.text.TextUtils;

import com.symetor.common.util.ChineseUtils;

/**
 * 地理位置
 */
public abstract class Area {

    public String code;
    public String name;
    public String headLetter;
    public String pinyin;

    public Area() {
    }

    public Area(String code, String name) {
        this.code = code;
        this.name = name;

        // With a null or empty name, headLetter and pinyin stay null.
        if (!TextUtils.isEmpty(name)) {
            // The code "500000" gets a fixed head letter C. Every other code computes its head
            // letter from the name.
            if ("500000".equals(code)) {
                headLetter = "C";
            } else {
                headLetter = ChineseUtils.getHeadChar(name);
            }
            pinyin = ChineseUtils.getPinYinHead(name);
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadLetter() {
        return headLetter;
    }

    public String getPinyin() {
        return pinyin;
    }
}
