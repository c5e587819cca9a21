// Stand-in for the OCR wrapper library's embedded images (vendor art, not served): a plain solid shape
// per image name, the torch's two states in different colours.
package ocr.scan.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class ImageAssets {
    public static final ImageAssets instance = new ImageAssets();

    public Drawable getDrawable(String name) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor("flashlight_on.png".equals(name) ? 0xFFFFC107 : "flashlight_off.png".equals(name) ? 0xFF9E9E9E : 0xFFFFFFFF);
        drawable.setIntrinsicWidth(48);
        drawable.setIntrinsicHeight(48);
        return drawable;
    }
}
