/*
 * Full-screen browser that pages through image paths or URLs shown in zoomable PhotoViews. Callers
 * go through a static lanuch method, which stores the list and start index in static fields and
 * then starts the activity. initView builds the adapter over that shared list and init moves to
 * the start index, so the static fields must be set before the activity is created. Each page
 * loads its image with Universal Image Loader, showing the progress bar while it loads and a toast
 * if it fails. Tapping an image closes the screen.
 */
package com.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.activity.AbsBaseActivity;
import com.common.client.lib.R;
import com.common.util.ImageHelper;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图
 * <p/>
 */
public class BrowseImagePagerActivity extends AbsBaseActivity {

    DisplayImageOptions options;

    HackyViewPager pager;

    TextView tv_index;

    /**
     * The list and the start index are static, so lanuch hands them over without putting them in
     * the Intent. Every browser instance shares them, and the most recent lanuch call wins.
     */
    private static List<String> mImgPathes;

    private static int position;

    private static final String STATE_POSITION = "STATE_POSITION";

    private String TAG = "BrowseImagePagerActivity";

    private ImageLoader imageLoader = ImageLoader.getInstance();

    boolean hideTitleBar;

    /**
     * Keeps the caller's list object itself. A later array-based lanuch reuses this same object,
     * clearing and refilling it.
     */
    public static void lanuch(Activity startAct, List<String> imgpathes,
                              int ps, boolean hideTitleBar) {
        mImgPathes = imgpathes;
        position = ps; // 开始显示位置
        Intent intent = new Intent(startAct.getApplicationContext(),
                BrowseImagePagerActivity.class);

        intent.putExtra("hideTitleBar", hideTitleBar);

        startAct.startActivity(intent);
    }

    /**
     * Copies the array into the shared list and reuses the existing list object when there is one.
     * A null array leaves the list empty, so the pager shows no pages.
     */
    public static void lanuch(Activity startAct, String[] imgpathes,
                              int ps, boolean hideTitleBar) {

        if (mImgPathes == null) {
            mImgPathes = new ArrayList<String>();
        }

        mImgPathes.clear();

        if (imgpathes != null) {
            for (String imgpath : imgpathes) {
                mImgPathes.add(imgpath);
            }
        }

        position = ps; // 开始显示位置
        Intent intent = new Intent(startAct.getApplicationContext(),
                BrowseImagePagerActivity.class);

        intent.putExtra("hideTitleBar", hideTitleBar);

        startAct.startActivity(intent);
    }

    /**
     * Same as the four-argument array version, but it puts no hideTitleBar extra, so init reads
     * the default false.
     */
    public static void lanuch(Activity startAct, String[] imgpathes, int ps) {

        if (mImgPathes == null) {
            mImgPathes = new ArrayList<String>();
        }

        mImgPathes.clear();

        if (imgpathes != null) {
            for (String imgpath : imgpathes) {
                mImgPathes.add(imgpath);
            }
        }

        position = ps; // 开始显示位置
        Intent intent = new Intent(startAct.getApplicationContext(),
                BrowseImagePagerActivity.class);

        startAct.startActivity(intent);
    }

    @Override
    protected String setTitleName() {
        return "浏览图片";
    }

    @Override
    public int getLayoutId() {
        return R.layout.ta_common_browse_image_pager;
    }

    @Override
    public void initView() {
        pager = (HackyViewPager) findViewById(R.id.pager);
        tv_index = (TextView) findViewById(R.id.tv_index);
        // The adapter wraps the static list directly, so it shows whatever lanuch stored last; a
        // null list gives a count of zero.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(
                mImgPathes);
        pager.setAdapter(mAdapter);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        options = ImageHelper.configDisplayDefault();

        // ViewPager clamps a start index outside the list to the nearest valid page. For example,
        // ps = 9 with 3 images opens on the third image.
        pager.setCurrentItem(position);
        hideTitleBar = getIntent().getBooleanExtra("hideTitleBar", false);
        hideTitleBar(hideTitleBar);
        // 点击图片退出该界面
        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowseImagePagerActivity.this.finish();
            }
        });
    }

    /**
     * 图片幻灯适配器
     *
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int postion,
                                   Object object) {
            super.setPrimaryItem(container, postion, object);

            // ViewPager calls this each time it settles on a page, and the label is 1-based:
            // postion 0 in a list of 5 shows "1/5".
            tv_index.setText((postion + 1) + "/" + images.size());
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Each page gets a fresh PhotoView, and -1, -1 means MATCH_PARENT for width and
            // height. destroyItem removes the view again, and isViewFromObject works because the
            // view itself is the key that is returned.
            PhotoView imageView = new PhotoView(getApplicationContext());

            view.addView(imageView, -1, -1);

            String url = images.get(position);

            // Only strings starting with "http" go through ImageUrlUtils.proccessNetUrl; local
            // paths and other URIs reach the loader unchanged.
            if (url != null && url.startsWith("http")) {
                url = ImageUrlUtils.proccessNetUrl(url);
            }

            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    BrowseImagePagerActivity.this.finish();
                }
            });

            Logger.i(TAG, "url:" + url);

            imageLoader.displayImage(url, imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The progress bar belongs to the activity, not the page. ViewPager
                            // also builds neighbouring pages, so several loads can overlap and
                            // whichever finishes first hides the bar.
                            showProgressBar(null, false);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            Logger.e(TAG, "onLoadingFailed:" + failReason.getType().toString());
                            hideProgressBar();
                            String message = null;
                            // IO, decoding and unknown failures share one message, while
                            // out-of-memory gets its own.
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                case DECODING_ERROR:
                                case UNKNOWN:
                                    message = "加载失败";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "内存不足";
                                    break;
                            }
                            Toast.makeText(BrowseImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            hideProgressBar();
                        }

                    });

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No adapter state is saved or restored, so after recreation the pages are rebuilt from
         * the static list alone.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        // Drops the static list when the screen closes, not when it is made again (rotation). The
        // array variants of lanuch create a new one when needed.
        if (isFinishing()) {
            mImgPathes = null;
        }
        super.onDestroy();
    }
}
