// Stand-in for the scanner SDK's embedded torch icons (vendor, no artifact served): plain PNG discs,
// yellow for on and grey for off.
package internal.helper.assets.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public class FlashIcons {

    public static final byte[] ON = disc(0xFFFFC107);
    public static final byte[] OFF = disc(0xFF9E9E9E);

    private static byte[] disc(int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(24, 24, 22, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
