/*
 * Shows a paged list of phone-book entries fetched from the server. The base list activity calls
 * requestDataList with a page number. The handler's callbacks replace dataList on a first load or
 * refresh, append to it on load-more, and move the page counter that the next request uses.
 * ListAdapter renders dataList, and each row offers a delete action and a chat launch. Deletion
 * goes through the shared currentNumberInfo field: a row's delete listener sets it, then
 * deletePhone reads it, and on a successful response removes that entry and redraws the list.
 */
package com.melvivik.client.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseListActivity;
import com.common.client.lib.R;
import com.common.net.CommonHandler;
import com.common.net.ListDataHandler;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.PhoneNumber;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhoneNumListActivity extends AbsBaseListActivity {
    protected String TAG;
    private ListAdapter adapter;
    @Override
    public int getLayoutId() {
        // TAG stays null until getLayoutId runs. getClass() returns the runtime class, so a
        // subclass logs under its own name.
        TAG=getClass().getSimpleName();
        return R.layout.cmn_list_layout;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The adapter is created and attached before doRefresh, so the first response has
        // something to render into; deletePhone also notifies through this field.
        adapter=new ListAdapter();
        setAdapter(adapter);
        showProgressBar();
        doRefresh();
    }

    @Override
    public int getListViewId() {
        return R.id.ddlistView;
    }

    /**
     * Null until the first non-empty response arrives, and getCount treats null as an empty list.
     * A first or refresh response replaces the whole list, and a load-more response extends it.
     */
    private List<PhoneNumber> dataList;
    @Override
    protected void requestDataList(int current_page, final int scrollDirection) {
        Logger.i(TAG,"requestDataList ==================");
        // The page number is sent as a string, and the anonymous handler below carries all of the
        // paging state changes.
        TeacherApis.getPhoneNumbers(appInterface, current_page+"", new ListDataHandler<PhoneNumber>() {
            @Override
            public int getScrollDirection() {
                return scrollDirection;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFirstOrRefreshFinish(String rawJsonString, List<PhoneNumber> response) {
                hideProgressBar();
                dataList=response;
                // After page 1 is shown, the next request asks for page 2; each load-more adds
                // one, so after pages 1 and 2 the counter is 3.
                setCurrPage(2);
                Logger.i(TAG,"onFirstOrRefreshFinish size:"+response.size());
            }

            @Override
            public void onLoadMoreDataFinish(List<PhoneNumber> response) {
                hideProgressBar();
                Logger.i(TAG,"onLoadMoreDataFinish size:"+response.size());
                // Relies on an earlier first-or-refresh response having set dataList, since this
                // appends in place.
                dataList.addAll(response);
                setCurrPage(getCurrPage()+1);

            }

            @Override
            public void onFirstOrRefreshNoData() {
                Logger.i(TAG,"onFirstOrRefreshNoData");
                showNoDataTip("号码本空");

            }

            @Override
            public void onLoadFinish() {
                Logger.i(TAG,"onLoadFinish");
                releaseListView();

            }

            @Override
            public Class<PhoneNumber> getDataClassName() {

                return PhoneNumber.class;
            }

            @Override
            public void onListDataFailure(String response, String msg) {
                Logger.e(TAG,"onListDataFailure");
                showLoadFailure();
            }

            @Override
            public int getPerPageSize() {
                // Seven entries per page are reported to the handler for this request.
                return 7;
            }

            @Override
            public void isLoadAllData(boolean isloadAllData) {
                // Passes the handler's end-of-data flag to the base class through setLastData.
                setLastData(isloadAllData);
            }
        });
    }

    @Override
    protected String setTitleName() {
        return "电话本";
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list can be drawn before any response
            // arrives.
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

        /**
         * A row view is inflated only once and its holder is kept in the view's tag. fillData2View
         * runs on every call because a recycled row may now show a different position.
         */
        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            ViewHolder holder = null;
            if (converView != null) {
                holder = (ViewHolder) converView.getTag();
            } else {
                converView = View.inflate(mAppContext, com.melvivik.client.teacher.R.layout.phone_book_item, null);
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
            TextView tv_phone;
            TextView tv_delete;

        }

        private void findViews(ViewHolder holder, View converView) {
            holder.item_layout = converView.findViewById(R.id.item_layout);
            holder.tv_user_name = (TextView) converView.findViewById(R.id.tv_user_name);
            holder.tv_delete = (TextView) converView.findViewById(com.melvivik.client.teacher.R.id.tv_delete);
            holder.tv_phone = (TextView) converView.findViewById(com.melvivik.client.teacher.R.id.tv_phone);
        }

        private void fillData2View(ViewHolder holder, final int position) {
            final PhoneNumber phoneNumber = dataList.get(position);
            holder.tv_user_name.setText(phoneNumber.getUser_nick());
            holder.tv_phone.setText("电话号:" + phoneNumber.getUser_mobile());
            // The position is stored on the button and read back on click. The listener is set
            // again on every bind, so the tag always matches the row being shown.
            holder.tv_delete.setTag(position);
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int postion=(Integer)view.getTag();
                    // deletePhone takes no arguments; it reads this field, and its success
                    // callback removes the record it was sent for.
                    currentNumberInfo=dataList.get(postion);
                    UmengStatisticsEvents.addAccoutId2EventAtt("mePhoneNumbersDelete");
                    deletePhone();

                }
            });
            // Opens a chat with this row's user id and nick, which are captured from the entry
            // bound here.
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String user_id=phoneNumber.getUser_id();
                    String user_nick=phoneNumber.getUser_nick();
                    System.out.println("hahah");
                    UmengStatisticsEvents.addAccoutId2EventAtt("mePhoneNumbers2Chat");
                    ChatActivity.lanuch(mAct,ChatActivity.class,user_id,user_nick);
                }
            });

        }
    }
    /**
     * The entry chosen for deletion. It is written by a row's delete listener just before
     * deletePhone is called.
     */
    private PhoneNumber currentNumberInfo;
    private void deletePhone(){
      // The id and the entry are copied into finals before the request, so the callback works on
      // this call's entry even if currentNumberInfo changes before the response arrives.
      final  String mobile_phone_id=currentNumberInfo.getMobile_phone_id();
      final PhoneNumber deleted=currentNumberInfo;
        TeacherApis.delelePhoneNumber(appInterface, mobile_phone_id, new CommonHandler() {
            @Override
            public void onSuccess(String msgStr, JSONObject json, boolean isReqOk, String code, String message, String alertMsg) {
                if(isReqOk){
                    // Removes by object, so an earlier removal does not shift which row goes.
                    dataList.remove(deleted);
                    adapter.notifyDataSetChanged();
                }else{
                    // A rejected request shows the server's message, while a transport failure in
                    // onFailure shows nothing.
                    ToastUtils.show(mAppContext,message);
                }

            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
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
