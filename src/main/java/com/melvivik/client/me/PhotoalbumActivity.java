/*
 * Shows a paged list of photo album posts, each with optional text, a grid of image thumbnails and
 * like and comment counts, under a header button that opens the publish screen. init attaches the
 * list adapter and starts a refresh. requestDataList fetches one page through TeacherApis, and its
 * handler either replaces or extends dataList, the one list the outer adapter reads its rows from.
 * Each row builds its own GridAdapter over that post's image URLs, and taps on thumbnails, the
 * comment area or the header each launch another activity.
 */
package com.melvivik.client.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.BrowseImagePagerActivity;
import com.common.base.activity.AbsBaseListActivity;
import com.common.client.lib.R;
import com.common.net.ListDataHandler;
import com.common.util.ImageHelper;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.widget.ExpandGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.PhotoalbumBean;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhotoalbumActivity extends AbsBaseListActivity {
    /**
     * 是否取消
     */
    public final static String isCancelKey = "isCancelKey";
    /**
     * 选中的图片路径
     */
    public final static String resultSelectedFileKey = "resultSelectedFileKey";
    /**
     * 所有图片路径
     */
    public final static String resultAllFileKey = "resultAllFileKey";
    public static final int REQUEST_CODE_PICTURE = 1;
    /**
     * Assigned only in getLayoutId, so any log call that runs before that method prints a null
     * tag.
     */
    protected String TAG;//当前Activity的名字

    ImageLoader imgLoader;
    DisplayImageOptions options;
    private ListView ddlistView;
    private View iv_add;
    private PhotoalbumBean currentBean;//当前处理的bean

    /**
     * Null until the first successful refresh; it is replaced wholesale on refresh and appended to
     * on load-more, and every row is read straight from it by position.
     */
    private List<PhotoalbumBean> dataList;
    private ListAdapter adapter;

    @Override
    public int getListViewId() {
        return R.id.ddlistView;
    }

    @Override
    public int getLayoutId() {
        // TAG is set here as a side effect because this is the only place it is assigned; the logs
        // in requestDataList print this simple class name.
        TAG = getClass().getSimpleName();
        return com.melvivik.client.teacher.R.layout.photo_album_list_layout;
    }

    @Override
    public void initView() {
        ddlistView = (ListView) findViewById(R.id.ddlistView);
        // The add button lives in an inflated header rather than in the adapter's rows, so it
        // stays at the top of the list and takes none of dataList's positions.
        View inflate = View.inflate(mAct, com.melvivik.client.teacher.R.layout.photo_album_add, null);
        iv_add = inflate.findViewById(com.melvivik.client.teacher.R.id.iv_add);
        ddlistView.addHeaderView(inflate);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The loader and display options are kept in fields because every GridAdapter cell reuses
        // them when loading its thumbnail.
        imgLoader = ImageLoader.getInstance();
        options = ImageHelper.configDisplayDefault();
        adapter = new ListAdapter();
        // Attached before doRefresh, so the list first renders with a count of 0 while dataList is
        // still null.
        setAdapter(adapter);

        // The progress bar shown here is hidden by the success and no-data callbacks, and replaced
        // by the load-failure view, whose tap reloads, on a failure.
        showProgressBar(null, true);
        doRefresh();
    }

    @Override
    public void onReloadClick() {
        // Adds nothing to the base behaviour; the reload tap offered by the failure view is
        // handled by the superclass.
        super.onReloadClick();
    }

    @Override
    protected String setTitleName() {
        return "相册";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics pairs this call with MobclickAgent.onPause in onPause, so the two
        // overrides mirror each other and the screen's time is counted per visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void setListener() {
        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //友盟统计
                UmengStatisticsEvents.addAccoutId2EventAtt("mePhotoalbum2PublicPhotos");
                // The analytics event is recorded before the launch, so it counts the tap itself
                // whether or not a post is later published.
                PublishPhotosActivity.lanuch(mAct, PublishPhotosActivity.class);
            }
        });
    }

    @Override
    protected void requestDataList(int current_page, final int scrollDirection) {
        Logger.i(TAG, "requestDataList ==================");
        // The page number is sent as a string; the anonymous handler closes over scrollDirection
        // so it can report which kind of load this request was.
        TeacherApis.getPhotoList(appInterface, current_page + "", new ListDataHandler<PhotoalbumBean>() {


            @Override
            public int getScrollDirection() {
                return scrollDirection;
            }

            @Override
            public void onFirstOrRefreshFinish(String rawJsonString, List<PhotoalbumBean> photoList) {
                hideProgressBar();
                dataList = photoList;
                // After a refresh the list holds the first page, so the next page to ask for is 2;
                // for example, a refresh followed by two load-more calls leaves the counter at 4.
                setCurrPage(2);
                Logger.i(TAG, "onFirstOrRefreshFinish size:" + photoList.size());
            }

            @Override
            public void onLoadMoreDataFinish(List<PhotoalbumBean> photoList) {
                hideProgressBar();
                Logger.i(TAG, "onLoadMoreDataFinish size:" + photoList.size());
                // Appends to the same list object the adapter reads, so rows already shown keep
                // their positions and the new posts come after them.
                dataList.addAll(photoList);
                setCurrPage(getCurrPage() + 1);
            }

            @Override
            public void onFirstOrRefreshNoData() {
                Logger.i(TAG, "onFirstOrRefreshNoData");
                hideProgressBar();
            }

            @Override
            public void onLoadMoreNoData() {
                Logger.i(TAG, "onLoadMoreNoData");
                hideProgressBar();
            }

            @Override
            public void onLoadFinish() {
                Logger.i(TAG, "onLoadFinish");
                releaseListView();
            }

            @Override
            public Class<PhotoalbumBean> getDataClassName() {
                return PhotoalbumBean.class;
            }

            @Override
            public void onListDataFailure(String response, String descript) {
                Logger.e(TAG, "onListDataFailure");
                showLoadFailure();
            }

            @Override
            public void isLoadAllData(boolean loadAllData) {
                setLastData(loadAllData);
            }
        });
    }


    /**
     * Binds each row directly from dataList by position rather than through getItem, which returns
     * null here.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so its child views are
            // reused without another lookup; only freshly inflated rows go through findViews.
            if (converView != null) {
                holder = (ViewHolder) converView.getTag();
            } else {
                converView = View.inflate(mAppContext, com.melvivik.client.teacher.R.layout.photo_list_item, null);
                holder = new ViewHolder();
                converView.setTag(holder);
                findViews(holder, converView);
            }

            fillData2View(holder, position);
            return converView;
        }

        class ViewHolder {
            TextView tv_title;
            ExpandGridView grid_imgs;
            TextView tv_like_count;//点赞
            TextView tv_cmn_count;//评论数目
            View rl_comment;//点赞和评论的整体和父容器
        }

        private void findViews(ViewHolder holder, View converView) {

            holder.tv_title = (TextView) converView.findViewById(R.id.tv_title);
            holder.grid_imgs = (ExpandGridView) converView.findViewById(com.melvivik.client.teacher.R.id.grid_imgs);
            holder.tv_like_count = (TextView) converView.findViewById(com.melvivik.client.teacher.R.id.tv_like_count);
            holder.tv_cmn_count = (TextView) converView.findViewById(com.melvivik.client.teacher.R.id.tv_cmn_count);
            holder.rl_comment = converView.findViewById(com.melvivik.client.teacher.R.id.rl_comment);
        }

        private void fillData2View(ViewHolder holder, int position) {
            final PhotoalbumBean photoalbumBean = dataList.get(position);

            // With null content this sets the text "null", but TextUtils.isEmpty treats null as
            // empty, so the title is then hidden and that text never shows.
            holder.tv_title.setText(photoalbumBean.getContent() + "");
            if (TextUtils.isEmpty(photoalbumBean.getContent())) {
                holder.tv_title.setVisibility(View.GONE);
            } else {
                holder.tv_title.setVisibility(View.VISIBLE);
            }
            holder.tv_like_count.setText(photoalbumBean.getPraise_number() + "");
            holder.tv_cmn_count.setText(photoalbumBean.getComment_number() + "");

            final List<String> imgs = photoalbumBean.getImageList();
            // A fresh GridAdapter is built on every bind, so a recycled row shows the current
            // post's images rather than those of the post it previously displayed.
            if (imgs != null && imgs.size() > 0) {
                holder.grid_imgs.setVisibility(View.VISIBLE);
                holder.grid_imgs.setAdapter(new GridAdapter(imgs, photoalbumBean.getPhoto_album_id()));
            } else {
                holder.grid_imgs.setVisibility(View.GONE);
            }
            //评论
            holder.rl_comment.setTag(photoalbumBean.getPhoto_album_id());
            holder.rl_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //友盟统计
                    UmengStatisticsEvents.addAccoutId2EventAtt("mePhotoalbum2Comment");
                    // The listener captures this bind's bean, so after recycling the tap still
                    // opens comments for the post the row currently shows.
                    PhotoCommentsActivity.lanuch(mAct, PhotoCommentsActivity.class, photoalbumBean.getPhoto_album_id());
                }
            });
        }

    }

    /*
     * 内嵌一个gridAdapter
     */

    private class GridAdapter extends BaseAdapter {

        private List<String> imgs;
        private String photo_album_id;

        public GridAdapter(List<String> imgs, String photo_album_id) {
            this.imgs = imgs;
            this.photo_album_id = photo_album_id;
        }

        @Override
        public int getCount() {
            // Returns zero for a null list, in the same way the outer adapter handles a null
            // dataList.
            return imgs != null ? imgs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mAppContext, com.melvivik.client.teacher.R.layout.photo_grid_item, null);
                //配置holder
                convertView.setTag(holder);
                holder.iv_photo = (ImageView) convertView.findViewById(com.melvivik.client.teacher.R.id.iv_photo);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //fill data

            imgLoader.displayImage(ImageUrlUtils.SevenNiuImageSizeP4(imgs.get(position)), holder.iv_photo, options);
            // Each thumbnail tap opens the pager over this post's whole image list, starting at
            // the tapped cell; tapping the third cell, for instance, passes position 2.
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowseImagePagerActivity.lanuch(mAct, imgs, position, true);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_photo;
        }

    }


}
