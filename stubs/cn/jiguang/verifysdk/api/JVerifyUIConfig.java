// Stand-in for the one-tap login SDK (cn.jiguang verify, not served): the look of the SDK's auth page. No auth page
// exists here, so the builder only takes the settings the app passes and keeps none of them.
package cn.jiguang.verifysdk.api;

import android.view.View;

public class JVerifyUIConfig {

    public static class Builder {
        public Builder setNavTransparent(boolean b) { return this; }
        public Builder setLogoWidth(int w) { return this; }
        public Builder setLogoHeight(int h) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoOffsetY(int y) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(Number size) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogBtnWidth(int w) { return this; }
        public Builder setLogBtnHeight(int h) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setPrivacyCheckboxInCenter(boolean b) { return this; }
        public Builder setPrivacyCheckboxSize(int size) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setPrivacyOffsetY(int y) { return this; }
        public Builder setPrivacyOffsetX(int x) { return this; }
        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) { return this; }
        /**
         * Neither the view nor the callback is kept, so onClicked is never called here. The SDK,
         * by contrast, shows the view on its auth page and calls back on a click.
         */
        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) { return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
