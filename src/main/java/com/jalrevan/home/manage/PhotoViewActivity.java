/*
 * Shows one remote image full-screen in a zoomable PhotoView. The relative path comes from the
 * "url" intent extra and is appended to a fixed base address before loading through the
 * application's image loader. A progress bar covers the load, and a toast reports a cancelled or
 * failed load. The loaded bitmap is recycled when the activity is destroyed.
 */
package com.jalrevan.home.manage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {
    private PhotoView photoView;
    private Bitmap bmp;
    private ProgressBar pb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        photoView = (PhotoView) findViewById(R.id.photoView);
        pb = (ProgressBar) findViewById(R.id.progressBar);
        // When the extra is missing or empty, no load starts and the screen stays blank.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            myApplication.getImageLoader().loadImage("http://images.example" + url, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pb.setVisibility(View.GONE);
                    showShortToast("图片下载取消！");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    pb.setVisibility(View.GONE);
                    // The bitmap is kept so onDestroy can release it.
                    bmp = loadedImage;
                    photoView.setImageBitmap(bmp);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    pb.setVisibility(View.GONE);
                    showShortToast("图片下载失败，请重新再试！");
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The spinner appears only when the loader reports the start. Each of the
                    // three end callbacks hides it again.
                    pb.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Runs after the base class teardown. The null check covers screens where the load never
        // finished or never started.
        super.onDestroy();
        // Recycles the bitmap when the screen closes; a screen that is only stopped keeps showing
        // it when the user returns.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
    }

}
