/*
 * Runnable that turns a chosen image URI into a JSON reply for the web page and posts it to the
 * activity's uiHandler. It opens the content stream and compresses the image to
 * CloudObject.mImgSize through WebDialogUtils. It then reads the MIME type from the stream,
 * encodes the compressed bytes, and sends the result inside a ReGroupMsg body as a message with
 * what 0.
 */
package com.ralmetra.ui.activity;

import android.net.Uri;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralmetra.entity.ReGroupMsg;
import com.ralmetra.ui.h5.js.CloudObject;
import com.ralmetra.ui.h5.js.WebDialogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ImageLoadTask implements Runnable {
    public final BaseWebViewActivity activity;

    public final Uri uri;

    public ImageLoadTask(BaseWebViewActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        InputStream input = null;
        byte[] compressResult = null;

        try {
            //获取图片源数据
            input = activity.getContentResolver().openInputStream(uri);
            //图片压缩
            compressResult = WebDialogUtils.compressImage(activity, uri, CloudObject.mImgSize);
        } catch (IOException error) {
            // On an IOException the stack trace is printed and nothing is posted, so the page
            // receives no reply.
            error.printStackTrace();
            return;
        }

        //图片名称
        String pathOfImage = uri.getPath();
        // The file name is the last path segment, so "/external/images/media/42" gives "42".
        String fileName = pathOfImage.substring(pathOfImage.lastIndexOf("/") + 1);
        //图片格式
        String fileType = WebDialogUtils.decodeImageBounds(input).outMimeType.replace("image/", "");
        //编码
        String content = URLEncoder.encode(a.a.a.b_2.a(compressResult));
        //封装返回数据
        Map<String, Object> params = new HashMap();
        params.put("image", content);
        params.put("fileName", fileName);
        params.put("type", fileType);
        JSONObject body = (JSONObject) JSON.toJSON(params);
        ReGroupMsg reGroupMsg = new ReGroupMsg("", "", "", "000000000000", "获取图片信息成功", "");
        JSON bodyInfo = reGroupMsg.getBodyInfo(body, (JSONObject) JSON.toJSON(reGroupMsg));
        //发送到主线程处理
        Message message = Message.obtain();
        message.what = 0;
        message.obj = bodyInfo.toJSONString();
        // Posting through the activity's handler moves the JSON string onto the main thread, where
        // ActivityMessageCallback receives it.
        BaseWebViewActivity.getUiHandler(activity).sendMessage(message);
    }
}
