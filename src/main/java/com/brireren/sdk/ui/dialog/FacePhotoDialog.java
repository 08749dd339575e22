/*
 * Loads and shows images from a JSON array of URLs, one at a time; each load runs on a new thread
 * and the bitmap is set on the UI thread.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.URL;

/** Shows the urls' images one at a time; the button goes to the next one and closes after the last. */
public class FacePhotoDialog extends Dialog {
    private final JSONArray urls;
    private final ImageView ivPhoto;
    private final TextView btnNext;
    /**
     * Position of the photo being shown; the button's click handler reads it.
     */
    private int index;

    public FacePhotoDialog(Context context, JSONArray urls) {
        super(context, ResourceUtil.getStyleId("xm_dialog"));
        setContentView(ResourceUtil.getLayoutId("xm_dialog_face_photo"));
        this.urls = urls;
        ivPhoto = findViewById(ResourceUtil.getResId("xm_face_photo"));
        btnNext = findViewById(ResourceUtil.getResId("xm_btn_face_next"));
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 URLs, a click at index 2 fails 3 < 3 and closes the dialog.
                if (index + 1 < urls.length()) {
                    showPhoto(index + 1);
                } else {
                    dismiss();
                }
            }
        });
        // With an empty array the button reads "关闭", optString(0) gives "", and new URL("")
        // throws, so the failure is only logged.
        showPhoto(0);
    }

    private void showPhoto(int i) {
        index = i;
        // The label shows "next" while a later photo exists and "close" on the last one.
        btnNext.setText(i + 1 < urls.length() ? "下一张" : "关闭");
        final String url = urls.optString(i);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // post runs the update on the view's UI thread; a stream that will not decode
                    // gives null, which clears the image.
                    ivPhoto.post(new Runnable() {
                        @Override
                        public void run() {
                            ivPhoto.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged, and the previous image stays on screen.
                    LogUtils.e("图片加载失败：" + url + " " + e);
                }
            }
        }).start();
    }
}
