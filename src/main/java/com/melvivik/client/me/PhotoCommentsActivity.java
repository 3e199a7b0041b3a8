/*
 * Shows one photo album's details in a list header (its text, images, like count and comment
 * count) above a paged list of its comments, and lets the user post a new comment. The album id
 * arrives in the launch intent. init reads it, then starts both the album-content request and the
 * first comment page. Comment pages flow through requestDataList into dataList: a refresh replaces
 * the list and a load-more appends to it. sendMessage posts the typed text and, on success,
 * appends a comment built locally to dataList instead of reloading.
 */
package com.melvivik.client.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.activity.BrowseImagePagerActivity;
import com.common.base.activity.AbsBaseListActivity;
import com.common.net.CommonHandler;
import com.common.net.ListDataHandler;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.util.RelativeDateFormat;
import com.common.util.ToastUtils;
import com.common.widget.DropDownListView;
import com.common.widget.ExpandGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.PhotoCommentBean;
import com.melvivik.client.entity.PhotoalbumBean;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 相册评论列表
 */
public class PhotoCommentsActivity extends AbsBaseListActivity {
    private DropDownListView ddlistView;
    private ListAdapter adapter;
    private List<PhotoCommentBean> dataList;
    private EditText et_sendmessage;
    private TextView tv_title;
    private TextView tv_like_count, tv_cmn_count;
    private ExpandGridView grid_imgs;
    private GridAdapter gridAdapter;
    /**
     * Read from the intent in init and sent with every request on this screen.
     */
    private String photo_album_id;
    protected static final String TAG = "PhotoCommentsActivity";
    private PhotoalbumBean photoalbumBean;

    /**
     * The extra key must match the one init reads. The class is passed in, so a caller can start a
     * subclass.
     */
    public static void lanuch(Activity act, Class<?> clazz, String photo_album_id) {
        Intent intent = new Intent(act.getApplicationContext(), clazz);
        intent.putExtra("photo_album_id", photo_album_id);
        act.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.photo_comment_layout;
    }

    @Override
    public void initView() {
        // init uses grid_imgs and the header views, so these must be found before init runs.
        ddlistView = (DropDownListView) findViewById(com.common.client.lib.R.id.ddlistView);

        View headItem = View.inflate(this, R.layout.photo_comment_head_item, null);
        // The header takes list position 0, so each comment sits one position below its adapter
        // index; sendMessage adds one for this.
        ddlistView.addHeaderView(headItem);
        tv_title = (TextView) headItem.findViewById(com.common.client.lib.R.id.tv_title);
        grid_imgs = (ExpandGridView) headItem.findViewById(R.id.grid_imgs);
        tv_like_count = (TextView) headItem.findViewById(R.id.tv_like_count);
        tv_cmn_count = (TextView) headItem.findViewById(R.id.tv_cmn_count);
        // The input box belongs to the activity layout, not to the header, so it stays on screen
        // while the list scrolls.
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);


    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The extra is read before any request below, because both the album request and the
        // comment request send photo_album_id.
        photo_album_id = getIntent().getStringExtra("photo_album_id");
        Logger.i(TAG, "init photo_album_id:" + photo_album_id);
        adapter = new ListAdapter();
        grid_imgs.setAdapter(gridAdapter);
        setAdapter(adapter);
        // The album content and the first comment page are requested separately, and their
        // responses may arrive in either order.
        getPhotoContent();
        showProgressBar();
        doRefresh();

    }

    @Override
    public int getListViewId() {
        return com.common.client.lib.R.id.ddlistView;
    }

    @Override
    protected void requestDataList(int current_page, final int scrollDirection) {
        Logger.i(TAG, "requestDataList ==================" + photo_album_id);
        TeacherApis.getPhotosComments(appInterface, current_page + "", photo_album_id, new ListDataHandler<PhotoCommentBean>() {
            @Override
            public int getScrollDirection() {
                return scrollDirection;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFirstOrRefreshFinish(String rawJsonString, List<PhotoCommentBean> response) {
                hideProgressBar();
                dataList = response;
                // After the first page, the next page to request is 2; each load-more adds one.
                setCurrPage(2);
                Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());
            }

            @Override
            public void onLoadMoreDataFinish(List<PhotoCommentBean> response) {
                hideProgressBar();
                Logger.i(TAG, "onLoadMoreDataFinish size:" + response.size());
                // Relies on a first-or-refresh response having already set dataList.
                dataList.addAll(response);
                setCurrPage(getCurrPage() + 1);

            }

            @Override
            public void onFirstOrRefreshNoData() {
                Logger.i(TAG, "onFirstOrRefreshNoData");
                // When there is no data, dataList is left as it was, so it can still be null when
                // a comment is posted later.
                hideProgressBar();

            }

            @Override
            public void onLoadFinish() {
                Logger.i(TAG, "onLoadFinish");
                releaseListView();

            }

            @Override
            public Class<PhotoCommentBean> getDataClassName() {

                return PhotoCommentBean.class;
            }

            @Override
            public void onListDataFailure(String response, String msg) {
                Logger.e(TAG, "onListDataFailure");
                showLoadFailure();
            }

            @Override
            public int getPerPageSize() {
                // Seven comments per page are reported to the handler.
                return 7;
            }

            @Override
            public void isLoadAllData(boolean isloadAllData) {
                setLastData(isloadAllData);
            }
        });
    }

    @Override
    protected String setTitleName() {
        return "评论";
    }

    /**
     * The View parameter matches the signature Android requires for a click handler named in a
     * layout's onClick attribute.
     */
    public void sendMessage(View view) {
        // The text is trimmed, so input made only of whitespace counts as empty and is rejected
        // with a toast.
        final String comment_content = et_sendmessage.getText().toString().trim();
        if (TextUtils.isEmpty(comment_content)) {
            ToastUtils.show(mAppContext, "内容不能空");

        } else {
            UmengStatisticsEvents.addAccoutId2EventAtt("mePubishComment");
            // The loading dialog is dismissed in both onSuccess and onFailure, so it never stays
            // up after the request ends.
            showLoadingDialog(null);
            TeacherApis.teacherSendCommentPhoto(appInterface, photo_album_id, comment_content, new CommonHandler() {
                @Override
                public void onSuccess(String msgStr, JSONObject json, boolean isReqOk, String code, String message, String alertMsg) {
                    dissmissLoadingDialog();
                    if (isReqOk) {
                        et_sendmessage.setText("");
                        ToastUtils.show(mAppContext, "评论成功");
                        // The new comment is built from the sent text, the current user's nick and
                        // the current time, instead of reloading from the server. fillData2View
                        // parses this time back with str2Date, so strTime and str2Date must use
                        // matching formats.
                        PhotoCommentBean bean = new PhotoCommentBean();
                        bean.setComment_content(comment_content);
                        bean.setUser_nick(appInterface.getNick());
                        long timeLong = System.currentTimeMillis();
                        String time = RelativeDateFormat.strTime(timeLong);
                        bean.setTime(time);

                        // dataList can still be null if no comment page has been stored yet, for
                        // example when the album had no comments.
                        if (dataList == null) {
                            dataList = new ArrayList<PhotoCommentBean>();
                        }
                        dataList.add(bean);
                        adapter.notifyDataSetChanged();
                        // Because of the header, each comment is one position lower than its
                        // index. With 3 comments the rows are 1 to 3, and dataList.size()+1 asks
                        // for position 4, the end of the list.
                        ddlistView.setSelection(dataList.size()+1);//设置屏幕最下方
                        ddlistView.setVisibility(View.VISIBLE);


                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    dissmissLoadingDialog();
                }
            });


        }

    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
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
        public View getView(final int position, View converView, ViewGroup parent) {
            ViewHolder holder = null;
            if (converView != null) {
                holder = (ViewHolder) converView.getTag();
            } else {
                converView = View.inflate(mAppContext, R.layout.photo_comment_item, null);
                holder = new ViewHolder();
                converView.setTag(holder);
                findViews(holder, converView);

            }
            fillData2View(holder, position);
            return converView;
        }

        class ViewHolder {
            View item_layout;
            TextView tv_user_name;
            TextView tv_time;
            TextView tv_comment_content;


        }

        private void findViews(ViewHolder holder, View converView) {
            holder.item_layout = converView.findViewById(com.common.client.lib.R.id.item_layout);
            holder.tv_user_name = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_user_name);
            holder.tv_time = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_time);
            holder.tv_comment_content = (TextView) converView.findViewById(R.id.tv_comment_content);
        }

        private void fillData2View(ViewHolder holder, int position) {
            final PhotoCommentBean comment = dataList.get(position);
            holder.tv_user_name.setText(comment.getUser_nick());
            try {
                // The stored time string is parsed and shown in relative form. If parsing throws,
                // the stack trace is printed and tv_time keeps whatever text it had, which on a
                // recycled row belongs to an earlier comment.
                Date date = RelativeDateFormat.str2Date(comment.getTime());
                holder.tv_time.setText(RelativeDateFormat.format2(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tv_comment_content.setText(comment.getComment_content());

        }
    }

    /**
     * 相册内容
     */
    private void getPhotoContent() {
        TeacherApis.getphotoContent(appInterface, photo_album_id, new CommonHandler() {
            @Override
            public void onSuccess(String msgStr, JSONObject json, boolean isReqOk, String code, String message, String alertMsg) {
                Logger.i(TAG, "getPhotoContent onSuccess [" + msgStr);
                if (isReqOk) {
                    // The album is held as a JSON string under "data" and parsed into
                    // PhotoalbumBean. A new GridAdapter built from its image list replaces
                    // whatever adapter the grid had.
                    String str = json.getString("data");
                    photoalbumBean = JSON.parseObject(str, PhotoalbumBean.class);
                    grid_imgs.setAdapter(new GridAdapter(photoalbumBean.getImageList()));
                    // An empty content string hides the title, but setText still runs on it.
                    if (TextUtils.isEmpty(photoalbumBean.getContent()))
                        tv_title.setVisibility(View.GONE);
                    tv_title.setText(photoalbumBean.getContent());
                    tv_like_count.setText(photoalbumBean.getPraise_number());
                    tv_cmn_count.setText(photoalbumBean.getComment_number());

                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Holds the image list it was built with, and a null list gives zero cells.
     */
    private class GridAdapter extends BaseAdapter {
        private List<String> imgs;

        public GridAdapter(List<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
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
                convertView = View.inflate(mAppContext, R.layout.photo_grid_item, null);
                convertView.setTag(holder);
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each URL is passed through ImageUrlUtils before loading. The click listener is set
            // again on every bind, so it opens the pager at the position currently shown, with the
            // whole image list.
            ImageLoader.getInstance().displayImage(ImageUrlUtils.SevenNiuImageSizeP4(imgs.get(position)), holder.iv_photo);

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

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called in pairs, matching the
        // activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
