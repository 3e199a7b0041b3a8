/*
 * Wraps coach-side server endpoints in static methods. Each method builds a relative path, packs
 * its arguments into a loopj RequestParams form, and hands both to AsyncRequestUtil as a GET or
 * POST. No method waits for the reply or reads it. The outcome reaches the caller only through the
 * handler it passed in, and each method returns as soon as the request has been handed off. Apart
 * from the log tag, the class keeps no state, so the client can call these methods independently
 * and in any order. Several routes exist in versions that differ only in a numeric path prefix
 * such as /1.1 and take the same parameters.
 */
package com.melvivik.client.api.teacher;

import android.text.TextUtils;
import android.util.Log;

import com.common.client.interfaces.AppInterface;
import com.common.net.AsyncRequestUtil;
import com.common.net.CommonHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 教练相关接口
 */
public class TeacherApis {
    /**
     * Log tag, used only by updateOnlineStatu when it skips sending its request.
     */
    private static final String TAG = "TeacherApis";

    /**
     * 注册获取验证码
     */
    public static void registerSendSms(AppInterface appInterface,
                                       String mobilePhone, CommonHandler handler) {
        // The path is relative and sits under /Account, like getUploadPictureToken, rather than
        // under /manager/teacher like most routes in this class.
        String url = "/Account/teacher/register/send_sms/do";

        RequestParams params = new RequestParams();
        params.put("mobilePhone", mobilePhone);

        // Sent as a POST, so the phone number travels as a form field in the request body rather
        // than in the query string.
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 提交注册信息
     */
    public static void submitRegistInfo(AppInterface appInterface,
                                        String mobilePhone, String code, String password, CommonHandler handler) {
        // Same /Account/teacher/register prefix as registerSendSms, ending in do.
        String url = "/Account/teacher/register/do";

        RequestParams params = new RequestParams();
        params.put("mobilePhone", mobilePhone);
        params.put("code", code);
        // The password is put into the form exactly as given; nothing here hashes, trims or checks
        // it, so any such step has to happen before this call.
        params.put("password", password);

        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * @param appInterface
     * @param page         page
     * @param handler
     * @deprecated
     */
    @Deprecated
    public static void bookingUserList(AppInterface appInterface,
                                       String page, int pagesize, CommonHandler handler) {
        // Unversioned path. bookingUserList_v1_1, _v1_2 and _v1_3 send the same page and pagesize
        // pairs to the /1.1, /1.2 and /1.3 forms of this route.
        String url = "/manager/teacher/booking_user/list";
        RequestParams params = new RequestParams();
        // page arrives as a String and pagesize as an int. RequestParams holds both as text, so
        // page "2" with pagesize 20 becomes the pairs page=2 and pagesize=20.
        params.put("page", page);
        params.put("pagesize", pagesize);
        // Sent as a GET, and this method returns before any reply; the list reaches the caller
        // only through the handler.
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * @param appInterface
     * @param page         page
     * @param handler
     */
    public static void bookingUserList_v1_1(AppInterface appInterface,
                                            String page, int pagesize, CommonHandler handler) {
        // Same parameters as bookingUserList; only the /1.1 prefix differs, so any difference in
        // the reply comes from the server route.
        String url = "/1.1/manager/teacher/booking_user/list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", pagesize);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * Version 1.2 of the booking user list. It sends the same page and pagesize pairs, routed
     * under the /1.2 prefix.
     */
    public static void bookingUserList_v1_2(AppInterface appInterface,
                                            String page, int pagesize, CommonHandler handler) {
        String url = "/1.2/manager/teacher/booking_user/list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", pagesize);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * Version 1.3 of the booking user list, identical to the 1.1 and 1.2 calls apart from the /1.3
     * prefix.
     */
    public static void bookingUserList_v1_3(AppInterface appInterface,
                                            String page, int pagesize, CommonHandler handler) {
        String url = "/1.3/manager/teacher/booking_user/list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", pagesize);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 点击查看电话号码
     *
     * @param appInterface
     * @param booking_id   booking_id
     * @param handler
     */
    @Deprecated
    public static void lookMobile(AppInterface appInterface,
                                  String booking_id, CommonHandler handler) {
        // The path is used exactly as written and must match the server route character for
        // character, including its mixed case.
        String url = "/manager/teacher/booking_user/lookp_mobile_Phone/do";
        RequestParams params = new RequestParams();
        params.put("booking_id", booking_id);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 点击查看电话号码
     *
     * @param appInterface
     * @param booking_id
     * @param handler
     */
    public static void lookMobile_V1_1(AppInterface appInterface,
                                       String booking_id, CommonHandler handler) {
        // Versioned twin of lookMobile under /1.1, sending the same single booking_id field by
        // GET.
        String url = "/1.1/manager/teacher/booking_user/lookp_mobile_Phone/do";
        RequestParams params = new RequestParams();
        params.put("booking_id", booking_id);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 照片列表
     *
     * @param appInterface
     * @param page
     * @param handler
     */
    public static void getPhotoList(AppInterface appInterface,
                                    String page, CommonHandler handler) {
        // Only page is sent; unlike the booking lists, no pagesize is passed, so the number of
        // items per page is left to the server.
        String url = "/manager/teacher/photo/list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 发布照片
     *
     * @param appInterface
     * @param content
     * @param teacher_photo_album
     * @param handler
     */
    public static void publishPhotos(AppInterface appInterface, String content,
                                     String teacher_photo_album, CommonHandler handler) {
        String url = "/manager/teacher/photo/add/do";
        RequestParams params = new RequestParams();
        // The method takes content before teacher_photo_album, but the keys are added in the
        // reverse order. Callers must follow the parameter order of the signature, not the key
        // order shown here.
        params.put("teacher_photo_album", teacher_photo_album);
        params.put("content", content);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 获取当前相册所有评论
     *
     * @param appInterface
     * @param page
     * @param photo_album_id
     * @param handler
     */
    public static void getPhotosComments(AppInterface appInterface,
                                         String page, String photo_album_id, CommonHandler handler) {
        // Paged by page, like getPhotoList, with photo_album_id narrowing the comments to one
        // album.
        String url = "/manager/teacher/photo/comment/list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("photo_album_id", photo_album_id);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 照片详情
     *
     * @param appInterface
     * @param photo_id
     * @param handler
     */
    public static void getphotoContent(AppInterface appInterface,
                                       String photo_id, CommonHandler handler) {
        // The route segment getconent is used as written and must match the server path exactly.
        String url = "/manager/teacher/photo/getconent";
        RequestParams params = new RequestParams();
        params.put("photo_id", photo_id);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 教练回复评论
     *
     * @param appInterface
     * @param teacher_photo_album_id
     * @param comment_content
     * @param handler
     */
    public static void teacherSendCommentPhoto(AppInterface appInterface,
                                               String teacher_photo_album_id, String comment_content, CommonHandler handler) {
        // Sent as a POST because it sends new content. The album id here is keyed
        // teacher_photo_album_id, not photo_album_id as in getPhotosComments.
        String url = "/manager/teacher/teacher_photos_comment/do";
        RequestParams params = new RequestParams();
        params.put("teacher_photo_album_id", teacher_photo_album_id);
        params.put("comment_content", comment_content);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 查询手机号码
     *
     * @param appInterface
     * @param page
     * @param handler
     */
    public static void getPhoneNumbers(AppInterface appInterface, String page,
                                       CommonHandler handler) {
        // Paged by page only, like getPhotoList, with no pagesize field.
        String url = "/manager/teacher/mobile_Phone/list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 删除手机号码
     *
     * @param appInterface
     * @param mobile_phone_id
     * @param handler
     */
    public static void delelePhoneNumber(AppInterface appInterface,
                                         String mobile_phone_id, CommonHandler handler) {
        // The number to remove is named by mobile_phone_id and sent as a form field in a POST
        // body.
        String url = "/manager/teacher/mobile_Phone/remove/do";
        RequestParams params = new RequestParams();
        params.put("mobile_phone_id", mobile_phone_id);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 获取教练信息
     *
     * @param appInterface
     * @param handler
     */
    public static void getTeacherInfo(AppInterface appInterface,
                                      CommonHandler handler) {
        // No arguments beyond the handler, so the getRequest overload that takes no RequestParams
        // is used.
        String url = "/manager/teacher/info";
        AsyncRequestUtil.getRequest(appInterface, url, handler);
    }

    /**
     * 获取教练信息
     *
     * @param appInterface
     * @param handler
     */
    public static void getTeacherInfo_V1_1(AppInterface appInterface,
                                           CommonHandler handler) {
        // Same parameterless GET as getTeacherInfo, routed under the /1.1 prefix.
        String url = "/1.1/manager/teacher/info";
        AsyncRequestUtil.getRequest(appInterface, url, handler);
    }

    /**
     * 获取上传图片的token
     *
     * @param appInterface
     * @param imgs
     * @param handler
     */
    public static void getUploadPictureToken(AppInterface appInterface,
                                             String imgs, CommonHandler handler) {
        // Sits under /Account like the registration routes, not under /manager/teacher. imgs is
        // one String, passed through as the caller formats it.
        String url = "/Account/getUpToken";
        RequestParams params = new RequestParams();
        params.put("imgs", imgs);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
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
        // Same route and userid parameter as TeacherBaseApis.getChatUserInfo.
        String url = "/manager/teacher/getUserInfo";
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 更新教练在线状态
     *
     * @param appInterface
     * @param handler
     */
    public static void updateOnlineStatu(AppInterface appInterface,
                                         CommonHandler handler) {
        String url = "/manager/teacher/updateOnlie_statu";
        // TextUtils.isEmpty is true for a null or zero-length token. In that case the method logs
        // and returns without sending anything, so the handler gets no callback at all, and
        // callers must not wait on one.
        if (TextUtils.isEmpty(appInterface.getToken())) {
            Log.i(TAG, "updateOnlineStatu token isEmpty");
            return;
        }
        // An empty RequestParams is still built so that the params-taking postRequest overload is
        // used; the POST carries no form fields.
        RequestParams params = new RequestParams();
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 删除学员预约反馈记录(删除驾校通)
     *
     * @param appInterface
     * @param type         操作类型，0 删除，1 撤销记录操作,取消约车
     * @param booking_id
     * @param handler
     */
    public static void deleteUserBookingRecord(AppInterface appInterface,
                                               String type, String booking_id, CommonHandler handler) {
        String url = "/manager/teacher/booking_user/record_delete";
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("booking_id", booking_id);
        // type and booking_id are always sent together in one POST, so the same booking_id can
        // lead to either operation depending on type.
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 修改教练介绍
     *
     * @param appInterface
     * @param introduce
     * @param server_descript
     * @param handler
     */
    public static void updateTeacherDescript(AppInterface appInterface,
                                             String introduce, String server_descript, CommonHandler handler) {
        // introduce and server_descript travel together in a single form POST; neither is checked
        // or trimmed here.
        String url = "/manager/teacher/update_descript";
        RequestParams params = new RequestParams();
        params.put("introduce", introduce);
        params.put("server_descript", server_descript);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 获取上传的头像token
     *
     * @param appInterface
     * @param teacher_id
     * @param handler
     */
    public static void getUploadHeadImageToken(AppInterface appInterface,
                                               String teacher_id, CommonHandler handler) {
        // Same shape as getUploadCertificateImageToken: one teacher_id field sent by GET. Only the
        // path differs.
        String url = "/manager/teacher/upload/head_img/token";
        RequestParams params = new RequestParams();
        params.put("teacher_id", teacher_id);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 获取驾驶证照片上传
     *
     * @param appInterface
     * @param teacher_id
     * @param handler
     */
    public static void getUploadCertificateImageToken(AppInterface appInterface,
                                                      String teacher_id, CommonHandler handler) {
        // Asks for a token on the certificate upload route; teacher_id is passed through
        // unchanged.
        String url = "/manager/teacher/upload/certificate/token";
        RequestParams params = new RequestParams();
        params.put("teacher_id", teacher_id);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 提交教练基本信息
     *
     * @param appInterface
     * @param teacher_name
     * @param teacher_age
     * @param sex
     * @param head_image_url
     * @param handler
     */
    public static void submitVerifyBaseInfo(AppInterface appInterface,
                                            String teacher_name, String teacher_age, String sex,
                                            String head_image_url, CommonHandler handler) {
        // All four fields go in one POST. head_image_url is a plain string, and this call uploads
        // no image itself.
        String url = "/manager/teacher/submit/baseinfo/do";
        RequestParams params = new RequestParams();
        params.put("teacher_name", teacher_name);
        params.put("teacher_age", teacher_age);
        params.put("sex", sex);
        params.put("head_image_url", head_image_url);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);

    }

    /**
     * 提交教练验证信息
     *
     * @param appInterface
     * @param car_type
     * @param teach_age
     * @param school_code
     * @param training_ground
     * @param certificate_url
     * @param handler
     */
    public static void submitVerifyInfo(AppInterface appInterface,
                                        String car_type, String teach_age, String school_code,
                                        String training_ground, String certificate_url, CommonHandler handler) {
        // Of the two verify submit calls, only this route carries the /1.1 prefix;
        // submitVerifyBaseInfo posts to an unversioned path.
        String url = "/1.1/manager/teacher/submit/verifyinfo/do";
        RequestParams params = new RequestParams();
        params.put("car_type", car_type);
        params.put("teach_age", teach_age);
        params.put("school_code", school_code);
        params.put("training_ground", training_ground);
        // certificate_url, like head_image_url in submitVerifyBaseInfo, is sent as text; no file
        // is uploaded here.
        params.put("certificate_url", certificate_url);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);

    }

    /**
     * 教练响应学员请求
     *
     * @param appInterface
     * @param response_id
     * @param user_id
     * @param message
     * @param handler
     */
    public static void responseRequest(AppInterface appInterface, String response_id, String user_id, String message, CommonHandler handler) {
        String url = "/manager/teacher/request_response";
        RequestParams params = new RequestParams();
        params.put("response_id", response_id);
        params.put("user_id", user_id);
        params.put("message", message);
        // Each of the three arguments is sent under a key equal to its own parameter name.
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 添加新的驾校
     *
     * @param appInterface
     * @param city_code
     * @param school_name
     * @param handler
     */
    public static void addNewSchool(AppInterface appInterface, String city_code, String school_name, CommonHandler handler) {
        String url = "/manager/teacher/add/school";
        RequestParams params = new RequestParams();
        params.put("city_code", city_code);
        params.put("school_name", school_name);
        // city_code and school_name are POSTed as given, with no check that the school is new.
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 教练查看学险响应(驾校通)列表（可报名教练列表）
     *
     * @param appInterface
     * @param page
     * @param pagesize
     * @param handler
     */
    public static void getResponseRequestList(AppInterface appInterface, String page, int pagesize, CommonHandler handler) {
        // Paged by page and pagesize in the same way as bookingUserList, sent by GET.
        String url = "/manager/teacher/booking_user/response_list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", pagesize);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);

    }

    /**
     * 教练确认学员报名(驾校通)
     *
     * @param appInterface
     * @param request_id
     * @param handler
     */
    public static void confirmUserSignUp(AppInterface appInterface, String request_id, String user_id, CommonHandler handler) {
        String url = "/manager/teacher/confirm/user/sign_up";
        RequestParams params = new RequestParams();
        // Both request_id and user_id are sent, so callers must supply the user as well as the
        // request.
        params.put("request_id", request_id);
        params.put("user_id", user_id);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 获取订单
     *
     * @param appInterface
     * @param page
     * @param pagesize
     * @param handler
     */
    public static void getTeacherOrderList(AppInterface appInterface, String page,
                                           int pagesize, CommonHandler handler) {
        // Paged order list: page as a String, pagesize as an int, sent by GET.
        String url = "/manager/teacher/order/list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", pagesize);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 教练版钱包交易明细
     * @param appInterface
     * @param page
     * @param pagesize
     * @param handler
     */
    public static void getTeacherAccountRecords(AppInterface appInterface, String page,
                                                int pagesize, CommonHandler handler) {
        // Same paging pair as getTeacherOrderList, on the account records route.
        String url = "/manager/teacher/account/records";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", pagesize);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 教练版钱包待入账明细
     * @param appInterface
     * @param page
     * @param pagesize
     * @param handler
     */
    public static void getTeacherWillIncomeRecords(AppInterface appInterface, String page,
                                                   int pagesize, CommonHandler handler) {
        // Same paging pair again, on the route for records not yet credited.
        String url = "/manager/teacher/will/income/records";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", pagesize);
        AsyncRequestUtil.getRequest(appInterface, url, params, handler);
    }

    /**
     * 获取教练版绑定银行卡
     * @param appInterface
     * @param handler
     */
    public static void getTeacherBankCards(AppInterface appInterface, CommonHandler handler) {
        // Parameterless GET, like getTeacherInfo, using the overload without RequestParams.
        String url = "/manager/teacher/bank/cards";
        AsyncRequestUtil.getRequest(appInterface, url, handler);
    }

    /**
     * 教练版添加绑定银行卡
     * @param appInterface
     * @param card_name
     * @param card_number
     * @param handler
     */
    public static void addTeacherBankCard(AppInterface appInterface, String card_name,
                                          String card_number, CommonHandler handler) {
        String url = "/manager/teacher/bind/bank/card";
        RequestParams params = new RequestParams();
        // card_number is kept as a String, so leading zeros and long digit runs reach the server
        // unchanged.
        params.put("card_name", card_name);
        params.put("card_number", card_number);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 教练版解绑银行卡
     * @param appInterface
     * @param bank_card_id
     * @param handler
     */
    public static void unbindBankCard(AppInterface appInterface, String bank_card_id, CommonHandler handler) {
        String url = "/manager/teacher/unbind/bank/card";
        RequestParams params = new RequestParams();
        // bank_card_id names one bound card and is the same key that getCash sends.
        params.put("bank_card_id", bank_card_id);
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }

    /**
     * 获取提现验证码
     * @param appInterface
     * @param handler
     */
    public static void getCashVerifyCode(AppInterface appInterface, AsyncHttpResponseHandler handler) {
        String url = "/manager/teacher/get/cash/verifycode";
        // Unlike every other method in this class, it takes a plain AsyncHttpResponseHandler and
        // calls getRequestImageData, so the reply does not pass through a CommonHandler.
        AsyncRequestUtil.getRequestImageData(appInterface, url, handler);
    }

    /**
     * 提现
     * @param appInterface
     * @param bank_card_id
     * @param money
     * @param notify_mobile
     * @param verify_code
     * @param handler
     */
    public static void getCash(AppInterface appInterface, String bank_card_id, String money,
                               String notify_mobile, String verify_code, CommonHandler handler) {
        String url = "/manager/teacher/get/cash";
        RequestParams params = new RequestParams();
        params.put("bank_card_id", bank_card_id);
        // money is a String, so it is sent exactly as the caller formats it, for example "100.00";
        // no numeric check happens here.
        params.put("money", money);
        params.put("notify_mobile", notify_mobile);
        params.put("verify_code", verify_code);
        // All four fields go in one POST, so the card, the amount, the notify number and the code
        // are submitted together.
        AsyncRequestUtil.postRequest(appInterface, url, params, handler);
    }
}
