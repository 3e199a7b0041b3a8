/*
 * Shows one chat contact's avatar and nickname, passed in as Intent extras by lanuch, and lets the
 * user add that contact to or remove them from the EaseMob contact blacklist. init reads the
 * extras, fills the views found by initView and queries the SDK blacklist to set isBlack and the
 * button label, so initView must have run before init. The button's click handler then uses
 * isBlack to choose add or remove and flips it after each successful SDK call. Tapping the avatar
 * opens it in the full-screen image pager.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.activity.BrowseImagePagerActivity;
import com.common.base.activity.AbsBaseActivity;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.widget.UserAvatar;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.R;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class ChatUserInfoActivity extends AbsBaseActivity {
    private String TAG = getClass().getSimpleName();
    private UserAvatar ua_user_photo;
    private TextView tv_username;
    private TextView tv_add_to_black;
    private String accountId;
    private String nick;
    private String toAvatar;
    private boolean isBlack = false;

    /**
     * The extra keys written here must match the keys read in init. The Intent is built from the
     * application context but started from act.
     */
    public static void lanuch(Activity act, String accountId, String nick, String toAvatar) {
        Intent mIntent = new Intent(act.getApplicationContext(), ChatUserInfoActivity.class);
        mIntent.putExtra("accountId", accountId);
        mIntent.putExtra("nick", nick);
        mIntent.putExtra("toAvatar", toAvatar);
        act.startActivity(mIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_userinfo_layout;
    }

    @Override
    public void initView() {
        ua_user_photo = (UserAvatar) findViewById(R.id.ua_user_photo);
        tv_add_to_black = (TextView) findViewById(R.id.tv_add_to_black);
        tv_username = (TextView) findViewById(R.id.tv_username);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountId");
        Logger.i(TAG, "init accountid:" + accountId);
        nick = getIntent().getStringExtra("nick");
        toAvatar = getIntent().getStringExtra("toAvatar");
        // Only the displayed thumbnail uses the converted URL; the avatar click handler passes the
        // unconverted toAvatar to the image pager.
        String url = ImageUrlUtils.SevenNiuImageSizeT1(toAvatar);
        ua_user_photo.setData(url, false);
        tv_username.setText(nick);
        try {
            // isBlack stays false unless an entry in the SDK blacklist is accountId. It drives
            // which action the button performs on click.
            List<String> blackListUsernames = EMContactManager.getInstance().getBlackListUsernames();
            // A null or empty list sets the label to the add text. A non-empty list changes the
            // label only when accountId matches an entry, so otherwise the layout's own text
            // stays.
            if (blackListUsernames != null && blackListUsernames.size() != 0) {
                for (String ac : blackListUsernames) {
                    if (ac.equals(accountId)) {
                        Logger.i(TAG, "已加");
                        isBlack = true;
                        tv_add_to_black.setText("移除黑名单");
                    }

                }

            } else {
                Logger.i(TAG, "未加");
                isBlack = false;
                tv_add_to_black.setText("加入黑名单");
            }
            Logger.i(TAG, "init blackListUsernames:" + blackListUsernames.size());
        } catch (Exception e) {
            // Any failure in the blacklist lookup is only logged, and isBlack keeps its last
            // value, false by default.
            Logger.e(TAG, "init blackListUsernames Ex:" + e.toString());
        }
    }

    @Override
    public void setListener() {
        tv_add_to_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUserInfoActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // isBlack and the label change only after the SDK call returns. An
                            // EaseMobException skips both, so the flag keeps matching the last
                            // call that succeeded.
                            if (isBlack) {
                                Logger.e(TAG, "tv_deletl_from_black");
                                EMContactManager.getInstance().deleteUserFromBlackList(accountId);
                                isBlack = false;
                                tv_add_to_black.setText("加入黑名单");
                            } else {
                                Logger.e(TAG, "tv_add_to_black");
                                EMContactManager.getInstance().addUserToBlackList(accountId, false);
                                isBlack = true;
                                tv_add_to_black.setText("移除黑名单");
                            }
                        } catch (EaseMobException e) {
                            Logger.e(TAG, "add black ex:" + e.toString());
                        }

                    }
                });
            }
        });
        ua_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-element list with start index 0 opens the viewer on the original avatar
                // address.
                List<String> imgpathes = new ArrayList<>();
                imgpathes.add(toAvatar);
                BrowseImagePagerActivity.lanuch(mAct, imgpathes, 0, true);
            }
        });
    }

    @Override
    protected String setTitleName() {
        return "用户信息";
    }
}
