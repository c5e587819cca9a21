// Stand-in for the H5 SDK's dialog and picture helpers (vendor code, not served): the close prompt,
// the camera shot and the image compression that the H5 screen calls. Face identification needs the
// vendor's face SDK, which can't be had: it reports a failure to the page.
package com.ralmetra.ui.h5.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.ralmetra.R;
import com.ralmetra.ui.views.CloudWebView;
import com.ralmetra.web.bridge.handler.CallBackFunction;
import com.ralmetra.web.callback.MessageCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WebDialogUtils {
    public static Uri photoUri;

    public static void showCloseConfirmDialog(final Activity activity, CloudWebView webView, String message, String draftText, String inputContent) {
        final Dialog dialog = new Dialog(activity, R.style._cobp_dialog);
        dialog.setContentView(R.layout.cobp_kfpt_dialog_commom);
        ((TextView) dialog.findViewById(R.id._cobp_dlg_tv_content)).setText(message);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });
        dialog.show();
    }

    public static void takePhoto(Activity activity, CallBackFunction callBack) {
        File file = new File(activity.getExternalCacheDir(), "cobp_" + System.currentTimeMillis() + ".jpg");
        photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".cobp.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 16);
    }

    public static void faceIdentify(Activity activity, String action, String param, MessageCallback callback) {
        JSONObject reply = new JSONObject();
        reply.put("action", action);
        reply.put("errCode", "-1");
        reply.put("errMsg", "人脸识别不可用");
        callback.onMessage(reply.toJSONString());
    }

    /** The picture at uri as JPEG, quality lowered step by step until it fits in maxKb. */
    public static byte[] compressImage(Context context, Uri uri, int maxKb) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxKb * 1024 && quality > 0);
        return out.toByteArray();
    }

    public static BitmapFactory.Options decodeImageBounds(InputStream input) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        return options;
    }
}
