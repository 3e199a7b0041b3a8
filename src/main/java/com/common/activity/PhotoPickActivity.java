/*
 * Grid picker that lets the user tick photos from the device album, optionally up to a maximum
 * count. The photo list and the shared selection list both come from the AlbumHelper singleton.
 * Each tick is mirrored into the adapter's mSelectMap, keyed by image id, and into AlbumHelper's
 * selection list, while a running selectTotal drives the counter and the title button. On confirm,
 * getSelectImages rebuilds AlbumHelper's list from mSelectMap and AlbumHelper.isConfirmSelected is
 * set before finishing, so the caller reads the result from AlbumHelper. Cancel clears the
 * selection instead.
 */
package com.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.activity.AbsBaseActivity;
import com.common.client.lib.R;
import com.common.entity.ImageItem;
import com.common.util.ActivityManager;
import com.common.util.AlbumHelper;
import com.common.util.Logger;
import com.common.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 相册选择
 * <p/>
 */
public class PhotoPickActivity extends AbsBaseActivity {
    private static final String TAG = "PhotoPickActivity";

    private GridView gv_photo;

    private TextView tv_photo_count;

    private List<ImageItem> mPhotoAlbumItems;

    /**
     * Keying by image id keeps each photo in the map once, however often its row is rebound. The
     * map is filled both by clicks and by getView for items already flagged selected, so it only
     * holds items whose rows have been shown.
     */
    Map<String, ImageItem> mSelectMap = new HashMap<String, ImageItem>();

    private ImageGridAdapter adapter;

    /**
     * Zero is a limit too. With 0, selectTotal < 0 is never true, so a click can only deselect and
     * nothing new can be picked.
     */
    private int maxSelectedImages = -1; // 小于0表示不限制选择,正值表示限制的个数

    /**
     * Starts the given cls rather than this class, so a subclass can be opened. The limit travels
     * as an Intent extra that init reads back.
     */
    public static void lauch(Activity act, Class<?> cls, int maxSelectedImages) {
        Intent intent = new Intent(act.getApplicationContext(), cls);
        intent.putExtra("maxSelectedImages", maxSelectedImages);
        act.startActivity(intent);
    }

    @Override
    protected String setTitleName() {
        return "相册";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    public void initView() {
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        tv_photo_count = (TextView) findViewById(R.id.tv_photo_count);

        // 防止点击时有一个颜色变化
        gv_photo.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void init(Bundle savedInstanceState) {

        ActivityManager.addActivity(this);

        // A missing extra falls back to -1, which means unlimited.
        maxSelectedImages = getIntent().getIntExtra("maxSelectedImages", -1);

        setTopLeftText("取消");
        setTopRightText("确定(0)");
        setTopRightTextSize(16);
        setTopLeftTextSize(16);

        AlbumHelper helper = AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        mPhotoAlbumItems = helper.getAllImageItems();


        // getAllImageItems must return a non-null list here, since size() is called on it
        // directly.
        Logger.i(TAG, "mPhotoAlbumItems:" + mPhotoAlbumItems.size());

        adapter = new ImageGridAdapter(this);

        gv_photo.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.preview).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With a selection present, this only rebuilds AlbumHelper's list from mSelectMap
                // through getSelectImages and stays on this screen.
                if (AlbumHelper.getInstance().getSelectImageItems() == null
                        || AlbumHelper.getInstance().getSelectImageItems()
                        .size() == 0) {
                    ToastUtils.show(mAppContext, "没有选择图片");
                } else {
                    adapter.getSelectImages();
                }

            }
        });
        findViewById(R.id.commit_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The flag is set before the list is rebuilt and the screen finishes, so whoever
                // reads AlbumHelper afterwards sees a confirmed selection. Unlike the title-bar
                // button, this button confirms even an empty selection.
                AlbumHelper.isConfirmSelected = true;
                adapter.getSelectImages();
                finish();

            }
        });


        setTopLeftBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel clears the shared selection through clearAllSelected, so partial picks
                // are not left for the next screen that reads AlbumHelper.
                AlbumHelper.getInstance().clearAllSelected();
                finish();
            }
        });

        setTopRightBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The size check already rebuilds the shared list from mSelectMap, so an empty map
                // means nothing is confirmed and the toast shows instead.
                if (adapter.getSelectImages().size() > 0) {
                    AlbumHelper.isConfirmSelected = true;
                    adapter.getSelectImages();
                    finish();
                } else {
                    ToastUtils.show(mAppContext, "没有选择图片");
                }

            }
        });
        super.setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The count comes from AlbumHelper's shared list, so picks made before this screen opened
        // show in the counter and the title button.
        int size = AlbumHelper.getInstance().getSelectImageItems().size();

        tv_photo_count.setText(size + "");
        setTopRightText("完成(" + size + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class ImageGridAdapter extends BaseAdapter {

        Activity act;

        class Holder {
            private ImageView iv;

            private ImageView selected;

            private TextView text;
        }

        private int selectTotal = 0;

        public ImageGridAdapter(Activity act) {
            super();
            this.act = act;
            // selectTotal starts from AlbumHelper's existing selection, so the limit counts photos
            // picked on an earlier visit. mSelectMap starts empty and refills as rows for
            // already-selected items are bound.
            selectTotal = AlbumHelper.getInstance().getSelectImageItems().size();
            mSelectMap.clear();


        }

        public int getSelectTotal() {
            return selectTotal;
        }

        public void setSelectTotal(int selectTotal) {
            this.selectTotal = selectTotal;
        }


        @Override
        public int getCount() {
            return mPhotoAlbumItems != null ? mPhotoAlbumItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            final Holder holder;

            if (convertView == null) {
                holder = new Holder();

                convertView = View.inflate(act, R.layout.item_image_grid, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.image);
                holder.selected = (ImageView) convertView
                        .findViewById(R.id.isselected);
                holder.text = (TextView) convertView
                        .findViewById(R.id.item_image_grid_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final ImageItem pAItem = mPhotoAlbumItems.get(position);
            holder.iv.setTag(pAItem.getImagePath());
            // Each bind resets the thumbnail to the placeholder before displayBmp runs, so a
            // recycled row shows the placeholder instead of the previous photo until the new image
            // is set.
            holder.iv.setImageResource(R.drawable.img_default_bg);
            AlbumHelper.getInstance().displayBmp(holder.iv, pAItem.getImagePath(), pAItem.getThumbnailPath());

            // Binding keeps mSelectMap in step with each item's selected flag, which is how
            // selections from a previous visit enter the map once their rows scroll into view.
            if (pAItem.isSelected()) {
                holder.selected.setImageResource(R.drawable.icon_data_select);
                mSelectMap.put(pAItem.getImageId(), pAItem);

            } else {

                mSelectMap.remove(pAItem.getImageId());
                holder.selected
                        .setImageResource(R.drawable.icon_data_unselect);
                holder.text.setBackgroundColor(Color.TRANSPARENT);
            }

            holder.iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The item is fetched again by the captured position; it is the same item as
                    // pAItem as long as mPhotoAlbumItems is unchanged.
                    final ImageItem imageItem = mPhotoAlbumItems
                            .get(position);

                    String imageid = imageItem.getImageId();
                    boolean selected = false;

                    // In unlimited mode each click flips the item's flag, then changes
                    // selectTotal, mSelectMap and AlbumHelper's list together, so all three stay
                    // in step.
                    if (maxSelectedImages < 0) {
                        // 数量无限制

                        selected = imageItem.isSelected() ? false : true;

                        imageItem.setSelected(selected);

                        if (imageItem.isSelected()) {

                            holder.selected
                                    .setImageResource(R.drawable.icon_data_select);
                            selectTotal++;

                            mSelectMap.put(imageid, imageItem);

                            AlbumHelper.getInstance().getSelectImageItems()
                                    .add(imageItem);

                        } else if (!imageItem.isSelected()) {

                            holder.selected
                                    .setImageResource(R.drawable.icon_data_unselect);
                            holder.text
                                    .setBackgroundColor(Color.TRANSPARENT);
                            selectTotal--;

                            mSelectMap.remove(imageid);

                            AlbumHelper.getInstance().getSelectImageItems()
                                    .remove(imageItem);
                        }
                    } else {
                        // 有数量限制

                        if (selectTotal < maxSelectedImages) {
                            // 选中的数量比要求选择的数量小才可以自由选择

                            selected = imageItem.isSelected() ? false : true;

                            // Below the limit a click toggles freely. For example, with a limit of
                            // 3 and 2 selected, ticking a third photo raises selectTotal to 3, and
                            // from then on only the at-limit branch runs.
                            imageItem.setSelected(selected);

                            if (imageItem.isSelected()) {

                                holder.selected
                                        .setImageResource(R.drawable.icon_data_select);
                                selectTotal++;

                                mSelectMap.put(imageid, imageItem);

                                AlbumHelper.getInstance()
                                        .getSelectImageItems().add(imageItem);

                            } else if (!imageItem.isSelected()) {

                                holder.selected
                                        .setImageResource(R.drawable.icon_data_unselect);
                                holder.text
                                        .setBackgroundColor(Color.TRANSPARENT);
                                selectTotal--;

                                mSelectMap.remove(imageid);

                                AlbumHelper.getInstance()
                                        .getSelectImageItems()
                                        .remove(imageItem);
                            }

                        } else {
                            // 选中的数量已经达到选择限制,只能取消选中状态
                            if (imageItem.isSelected()) {

                                // Because the item is selected, this always yields false. For
                                // example, with a limit of 3 and 3 selected, clicking a ticked
                                // photo drops selectTotal to 2, while clicking an unticked one
                                // only shows the toast below.
                                selected = !imageItem.isSelected() ? true
                                        : false;

                                imageItem.setSelected(selected);

                                holder.selected
                                        .setImageResource(R.drawable.icon_data_unselect);
                                selectTotal--;

                                mSelectMap.remove(imageid);

                                AlbumHelper.getInstance()
                                        .getSelectImageItems()
                                        .remove(imageItem);

                            } else {

                                ToastUtils.show(act, "最多只能选"
                                        + maxSelectedImages + "张图片");
                            }
                        }
                    }

                    // The counter and the title are refreshed after every click, including refused
                    // ones where selectTotal did not change.
                    tv_photo_count.setText(selectTotal + "");
                    setTopRightText("完成(" + selectTotal + ")");
                }
            });
            return convertView;
        }

        /**
         * 得到选中的图片
         */
        public List<ImageItem> getSelectImages() {

            // Clears and then refills AlbumHelper's shared list from mSelectMap, and returns that
            // shared list itself. Its order follows HashMap iteration rather than click order.
            // Items selected on an earlier visit whose rows were never bound in this grid are not
            // in the map, so they are left out.
            AlbumHelper.getInstance().getSelectImageItems().clear();
            Logger.i(TAG, "getSelectImages===[" + mSelectMap.size());

            Set<Entry<String, ImageItem>> entrySet = mSelectMap
                    .entrySet();

            for (Entry<String, ImageItem> entry : entrySet) {
                AlbumHelper.getInstance().getSelectImageItems().add(entry.getValue());
            }
            return AlbumHelper.getInstance().getSelectImageItems();

        }
    }

}
