/*
 * Pages through one image per URL, each loaded into an ImageView by the Universal Image Loader
 * singleton. setImgUrl rebuilds the URL list, a matching list of ImageViews and a fresh adapter.
 * The adapter reads both lists by position, so they must stay the same length. Page selection and
 * taps on an image go to an OnPageListener with the page count or the tapped position.
 */
package com.common.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ListViewViewPager extends ViewPager {

    private static final String TAG = "MyViewPager";
    private List<String> imgList;
    private OnPageListener mOnPageListener;
    private int pageSize ;
    private Context mContext;
    
    /**
     * One ImageView per URL, in the same order as imgList; instantiateItem and destroyItem look
     * views up by position.
     */
    private List<ImageView> mNewsImages;
    private MyPagerAdapter mPageAdaper;
    public ListViewViewPager(Context context) {
        super(context);
        mContext = context;
    }

    // XML布局使用的构造函数
    public ListViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * A null array becomes an empty list, which clears the pager.
     */
    public void setImgUrl(String imgs[]){
    	List<String> listImg = new ArrayList<String>();
    	if(imgs!=null){
    		for(String img:imgs){
    			listImg.add(img);
    		}
    	}
    	
    	setImgUrl(listImg);
    }
    
	public void setImgUrl(List<String> listImg) {
		// The reset runs before the new list is stored, so setCurrentItem(0) acts on the previous
		// adapter.
		pageSize = 0;
		setCurrentItem(0);
		Log.i(TAG, "setImgUrl");
		this.imgList = listImg;
		// A null or empty list detaches the adapter and drops both lists, so no pages show and
		// pageSize stays 0.
		if (imgList == null || imgList.size() == 0) {
			setAdapter(null);
			this.mNewsImages = null;
			this.mPageAdaper = null;
			return;
		}
		this.mNewsImages = new ArrayList<ImageView>();
		ImageView iv;
		for (int i = 0; i < imgList.size(); i++) {
			iv = new ImageView(mContext, null);
			mNewsImages.add(iv);
		}
		Log.i(TAG, "setImgUrl size:" + imgList.size());
		pageSize = imgList.size();
		mPageAdaper = new MyPagerAdapter();
		setAdapter(mPageAdaper);
		// A new listener replaces the previous one on every call. It reads pageSize and
		// mOnPageListener at event time, so the OnPageListener may be set before or after the
		// URLs.
		OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (ListViewViewPager.this.mOnPageListener != null) {
					ListViewViewPager.this.mOnPageListener.onPageSelected(
							ListViewViewPager.this, pageSize, position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		this.setOnPageChangeListener(onPageChangeListener);
	}

	public void setOnPageListener(OnPageListener mOnPageListener) {
		this.mOnPageListener = mOnPageListener;
	}

    /**
     * 自定义存放图片的adapter
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager destroy and re-create every page whenever the adapter
         * reports a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            // 避免刷新无效的说明
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            Log.i(TAG, "getCount");
            return (imgList != null) ? imgList.size() : 0;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Any exception here, such as a position outside mNewsImages, is logged and swallowed so
         * paging continues.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            try {
                Log.e(TAG, "destroyItem position:" + position+ "mNewsImages size:"+mNewsImages.size()+"--lis:"+imgList.size());
                ((ViewPager) container).removeView((View) mNewsImages.get(position));
            } catch (Exception e) {
                Log.e(TAG, "destroyItem Exception:" + e.toString());
            }

        }

        /**
         * Adds the prebuilt view, starts the image load and returns the view itself, which
         * isViewFromObject then matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mNewsImages.get(position));
            ImageView imageView = mNewsImages.get(position);

            String url = imgList.get(position);
            Log.i(TAG, "instantiateItem url:" + url + "\n");
            ImageLoader.getInstance().displayImage(url, imageView);
            // The position stored as the tag is read back as an Integer in the click handler and
            // passed on as the tapped position.
            imageView.setTag(position);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ListViewViewPager.this.mOnPageListener != null) {
						Integer ps = (Integer) v.getTag();
						ListViewViewPager.this.mOnPageListener.onPagerClick(
								ListViewViewPager.this, v, ps);
					}

				}
			});
            return imageView;
        }
        
    }

    /**
     * Called on page selection, with pageSize as the total page count, and on taps on an image.
     */
    public static interface OnPageListener {
        /**
         * 选择事件的方法
         * 
         * @param viewPager
         * @param pageSize
         * @param position
         */
        public void onPageSelected(ViewPager viewPager, int pageSize, int position);
        
        /**
         * 点击事件的方法
         * 
         * @param viewPager
         * @param view
         * @param position
         */
        public void onPagerClick(ViewPager viewPager, View view, int position);
    }
}
