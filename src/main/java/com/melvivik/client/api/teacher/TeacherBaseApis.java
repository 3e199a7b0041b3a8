/*
 * Groups coach account calls: logout, chat user lookup, the SMS code request, password reset and
 * password change. Each builds a relative path and, where needed, form fields, then hands them to
 * AsyncRequestUtil. Replies reach the caller only through its handler, and the class holds no
 * state.
 */
package com.melvivik.client.api.teacher;

import com.common.client.interfaces.AppInterface;
import com.common.net.AsyncRequestUtil;
import com.common.net.CommonHandler;
import com.loopj.android.http.RequestParams;

/**
 * 教练登录模块
 */
public class TeacherBaseApis {

    /**
     * 退出
     *
     * @param appInterface
     */
    public static void logout(AppInterface appInterface, CommonHandler handler) {
        String url = "/manager/teacher/loginout";
        // Uses the postRequest overload without RequestParams, so the logout POST carries no form
        // fields.
        AsyncRequestUtil.postRequest(appInterface, url, handler);
    }

    /**
     * 获取聊天用户信息
     *
     * @param appInterface
     * @param userid
     * @param handler
     */
    public static void getChatUserInfo(AppInterface appInterface,
                                       String userid, CommonHandler handler) {
        // Same route and userid parameter as TeacherApis.getChatUserInfo.
        String url = "/manager/teacher/getUserInfo";
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 修改密码获取验证码
     * 忘记密码获取验证码
     */
    public static void sendSmsGetCode(AppInterface appInterface, String mobilePhone, CommonHandler handler) {
        // Under /Account/teacher, separate from the registration code route
        // /Account/teacher/register/send_sms/do.
        String url = "/Account/teacher/send_sms/do";
        RequestParams params = new RequestParams();
        params.put("mobilePhone", mobilePhone);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 忘记密码
     */
    public static void resetPassword(AppInterface appInterface, String mobilePhone,
                                     String sms_code, String new_passwd, CommonHandler handler) {
        String url = "/Account/teacher/resetPassword/do";
        RequestParams params = new RequestParams();
        params.put("mobilePhone", mobilePhone);
        params.put("sms_code", sms_code);
        params.put("new_passwd", new_passwd);
        // The phone number, sms_code and new_passwd go in one POST; no old password is sent,
        // unlike modifyPassword.
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 修改密码
     */
    public static void modifyPassword(AppInterface appInterface, String old_password,
                                      String new_password, CommonHandler handler) {
        // Under /manager/teacher rather than /Account. The old and new passwords are sent exactly
        // as given.
        String url = "/manager/teacher/resetpassword";
        RequestParams params = new RequestParams();
        params.put("old_password", old_password);
        params.put("new_password", new_password);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }
}
