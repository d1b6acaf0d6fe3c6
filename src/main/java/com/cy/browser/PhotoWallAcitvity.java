/*
 * Shows the device's stored images as swipeable full-screen pages, with rotate, crop-to-wallpaper,
 * delete and WeChat share actions on the current page. onCreate reads the starting index from the
 * intent, loads the list synchronously, then posts message 0. The main-thread handler runs that
 * message only after onCreate returns, so initViews has already found the pager and label before
 * the adapter is attached. index is the shared cursor: page swipes update it and every toolbar
 * action reads list.get(index). Photo taps come back through touchCallBack and message 2 to show
 * or hide both bars, while deletion and wallpaper setting both end by finishing the activity.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.cy.browser.share.ShareUtil;
import com.cy.browser.utils.FileUriUtil;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ImageCropper;
import com.cy.browser.utils.ImageStore;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.view.dialog.ConfirmDialog2;
import com.cy.browser.view.photowall.TPhotoView;
import com.tormetra.publiccode.bean.ImageSys;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class PhotoWallAcitvity extends RootActivity {


    private ImageView back_iv;
    private ProgressDialog mDialog;
    private TextView index_tip;
    private RelativeLayout toplayout;
    private LinearLayout pb_toolbar_layout;
    private ViewPager ft_viewpager;
    /**
     * Replaced wholesale by getPhoto. The adapter's page count and every toolbar action read this
     * list, so it must hold the images before message 0 attaches the adapter.
     */
    private List<ImageSys> list = new ArrayList<>();
    private PhotoWallAcitvity.PhotoWallAdapter mAdapter;
    private RadioButton r_rotate;
    private RadioButton r_setwallpager;
    /**
     * Last visibility reported by a photo tap, read when message 2 is handled.
     */
    private boolean controlsVisible = false;
    /**
     * Position of the current page, 0-based. It starts from the intent's "index" extra (0 if
     * absent), then follows onPageSelected.
     */
    private int index = 0;
    private static final String TAG = PhotoWallAcitvity.class.getSimpleName();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // The label is 1-based: index 2 with 5 images shows "3/5".
                        index_tip.setText(index + 1 + "/" + list.size());
                        mAdapter = new PhotoWallAcitvity.PhotoWallAdapter();
                        ft_viewpager.setAdapter(mAdapter);
                        ft_viewpager.setCurrentItem(index);
                    } catch (Exception e) {
                        // If attaching the pager fails, the activity closes at once and still
                        // reports RESULT_OK with the launching intent.
                        Intent data = getIntent();
                        setResult(RESULT_OK, data);
                        finish();
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // The photo travels in the message bundle under "photoDelete", put there by
                    // the delete confirmation in PhotoClickListener.
                    ImageSys info = (ImageSys) msg.getData().getSerializable("photoDelete");
                    ImageStore.deleteImage(info,PhotoWallAcitvity.this);
                    Toast.makeText(getApplicationContext(), getString(R.string.mdb_lc_del_success), Toast.LENGTH_SHORT).show();
                    // After deletion the screen closes instead of moving to another page,
                    // returning RESULT_OK with the launching intent.
                    Intent data = getIntent();
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case 2:
                    // Here controlsVisible holds the last value from onToggleVisibility, and true
                    // shows both bars.
                    setControlsVisible(controlsVisible);
                    break;
            }
        }
    };
    /**
     * TPhotoView reports taps here. The value is stored and the bar change is posted as message 2
     * instead of being applied directly.
     */
    private TPhotoView.TouchCallBack touchCallBack = new TPhotoView.TouchCallBack() {
        @Override
        public void onToggleVisibility(boolean isVisible) {
            controlsVisible = isVisible;
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Takes the bitmap Glide placed in the view. A drawable that is not a BitmapDrawable makes the
     * cast throw, which the rotate branch catches and turns into a toast.
     */
    private Bitmap getBitmapFromView(TPhotoView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    /**
     * Loads synchronously on the calling thread. The adapter is attached later, when message 0 is
     * handled.
     */
    private void getPhoto() {
        list = ImageStore.getImageList(this);
        handler.sendEmptyMessage(0);
    }

    /**
     * 设置壁纸
     *
     * @param bitmap
     */
    private void setAsWallpaper(Bitmap bitmap) {
        // On success the bitmap is recycled right after setWallpaper and the activity finishes, so
        // the bitmap cannot be used afterwards. On IOException only a delayed error toast is shown
        // and the screen stays open.
        try {
            setWallpaper(bitmap);
            BrowserUtils.showToastDelayed(PhotoWallAcitvity.this, getString(R.string.set_success), 2000);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            finish();
        } catch (IOException e) {
            BrowserUtils.showToastDelayed(PhotoWallAcitvity.this, getString(R.string.set_error), 2000);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 3 is the one the wallpaper button passes to ImageCropper.startCrop. The
            // cropped result is read back from the fixed temp file at StoragePaths.tempImagePath,
            // not from data.
            case 3:
                if (resultCode != RESULT_OK) {
                    return;
                }
                Bitmap bitmap = null;
                // try-with-resources closes the stream. A missing file or undecodable image either
                // throws or leaves bitmap null, and in both cases no wallpaper is set.
                try (InputStream in = getContentResolver().openInputStream(FileUriUtil.getUriForFile(this, new File(StoragePaths.tempImagePath)))) {
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        setAsWallpaper(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen width and height go into StoragePaths' static fields before anything else runs.
        initScreenSize();
        try {
            // With no extras the resulting exception is caught and index stays 0, so the first
            // image opens.
            Bundle extras = getIntent().getExtras();
            index = extras.getInt("index");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getPhoto only posts message 0. That message is handled after onCreate returns, so
        // initViews below still runs first.
        getPhoto();
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_wall;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initViews() {
        mDialog = new ProgressDialog(this);
        toplayout = findViewById(R.id.toplayout);
        index_tip = findViewById(R.id.index_tip);
        pb_toolbar_layout = findViewById(R.id.pb_toolbar_layout);
        ft_viewpager = findViewById(R.id.ft_viewpager);
        r_rotate = findViewById(R.id.r_rotate);
        back_iv = findViewById(R.id.back_iv);
        PhotoClickListener listener = new PhotoClickListener();
        r_rotate.setOnClickListener(listener);
        findViewById(R.id.w_share_pb).setOnClickListener(listener);
        r_setwallpager = findViewById(R.id.r_setwallpager);
        r_setwallpager.setOnClickListener(listener);
        findViewById(R.id.w_del_pb).setOnClickListener(listener);
        back_iv.setOnClickListener(listener);
        ft_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the visible page so the toolbar acts on the image being
                // shown.
                index = position;
                index_tip.setText(index + 1 + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both bars always change together.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            toplayout.setVisibility(View.VISIBLE);
            pb_toolbar_layout.setVisibility(View.VISIBLE);
        } else {
            toplayout.setVisibility(View.GONE);
            pb_toolbar_layout.setVisibility(View.GONE);
        }
    }

    public void initScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        StoragePaths.screenWidth = metrics.widthPixels;
        StoragePaths.screenHeight = metrics.heightPixels;
    }

    /**
     * One page per entry in list. The ViewPager builds and removes pages on demand.
     */
    public class PhotoWallAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = list.get(position).path;
            // A new TPhotoView for each page, into which Glide loads the file path asynchronously.
            TPhotoView imageView = new TPhotoView(container.getContext());
            Glide.with(container.getContext()).load(path).into(imageView);
            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            // The path tag lets the rotate action locate this page through findViewWithTag.
            imageView.setTag(path);
            imageView.setTouchCallBack(touchCallBack);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Glide transformation that rotates the whole bitmap by angle degrees with filtering. outWidth
     * and outHeight are ignored, so a 90° turn of a 400×300 image yields 300×400.
     */
    static class RotateTransform extends BitmapTransformation {
        private float angle = 0f;
        public RotateTransform(float angle) {
            this.angle = angle;
        }
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(toTransform,0,0,toTransform.getWidth(),toTransform.getHeight(),matrix,true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest digest) {

        }
    }

    /**
     * Handles the toolbar and back buttons. Each photo action works on the image at index.
     */
    private class PhotoClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.r_rotate: {
                    try {
                        // Rotates from the bitmap now shown, so each tap adds 90° to the previous
                        // result. This branch writes nothing to disk.
                        final ImageSys photo = list.get(index);
                        TPhotoView view = ft_viewpager.findViewWithTag(photo.path);
                        Bitmap bitmap = getBitmapFromView(view);
                        Glide.with(PhotoWallAcitvity.this).load(bitmap).apply(RequestOptions.bitmapTransform(new RotateTransform(90f))).into(view);
                    } catch (Exception e) {
                        Toast.makeText(PhotoWallAcitvity.this, "不支持旋转", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.r_setwallpager:
                    try {
                        ImageSys photo = list.get(index);
                        // Opens the cropper on the file with request code 3. The wallpaper itself
                        // is set later, in onActivityResult.
                        ImageCropper.startCrop(PhotoWallAcitvity.this, new File(photo.path), 3);
                    } catch (Exception e) {
                        Toast.makeText(PhotoWallAcitvity.this, getString(R.string.set_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.w_del_pb: {
                    // Nothing happens when the list is empty or index is negative.
                    if (list != null && list.size() != 0 && index >= 0) {
                        final ImageSys photo = list.get(index);
                        // Deletion runs only after the user confirms. ok() shows the progress
                        // dialog and hands the photo to the handler as message 1, which deletes it
                        // and closes the screen.
                        ConfirmDialog2 cDialog = new ConfirmDialog2(PhotoWallAcitvity.this, new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void ok() {
                                mDialog.setMessage(getResources().getString(R.string.mdb_loading_msg_delete));
                                mDialog.show();
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("photoDelete", photo);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, R.style.dialog);
                        cDialog.setMessage(getString(R.string.ensure_delete));
                        cDialog.setCancelText("取消");
                        cDialog.setOkText("确认");
                        cDialog.setCancelable(true);
                        cDialog.show();
                        cDialog.adjustWindow();
                    }
                    break;
                }
                case R.id.w_share_pb: {
                    if (list != null && list.size() != 0 && index >= 0) {
                        final ImageSys photo = list.get(index);
                        // Shares only when BrowserActivity's static WeChat API object is set;
                        // otherwise the tap does nothing.
                        IWXAPI wxApi = BrowserActivity.wxApi;
                        if (wxApi != null) {
                            ShareUtil.shareToWeChat(PhotoWallAcitvity.this, photo.path, wxApi);
                        }
                    }
                    break;
                }
                case R.id.back_iv:
                    finish();
                    break;
            }
        }
    }
}
