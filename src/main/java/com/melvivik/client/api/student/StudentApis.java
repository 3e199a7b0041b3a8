/*
 * Builds the student-side requests of a driving lesson client: searching coaches and driving
 * schools, viewing and reacting to coach photos, reading comments and booking logs, publishing
 * lesson requests, picking cities, districts and schools, and placing or cancelling class orders.
 * Every method is static and stateless. It fixes an API path, copies its arguments into a loopj
 * RequestParams under the server's field names, and passes path, params and the caller's
 * CommonHandler to AsyncRequestUtil. Lookups go through getRequest, and calls that submit or
 * change data go through postRequest. Paths starting with "/1.1" or "/1.2" are versioned variants
 * of the unprefixed ones.
 */
package com.melvivik.client.api.student;

import com.common.client.interfaces.AppInterface;
import com.common.net.AsyncRequestUtil;
import com.common.net.CommonHandler;
import com.loopj.android.http.RequestParams;

public class StudentApis {

	//教练列表，老版
	public static void lookTeacherList1_1(AppInterface appt,String latitude,String longitude,String currentSortType,String page,int pagesize,CommonHandler handler){
		// Differs from lookTeacherList1_2 only in the "/1.1" path prefix; both build exactly the
		// same five fields.
		String apiName = "/1.1/manager/user/look_teacher/list";
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("sort", currentSortType);
		params.put("page", page);
		// page travels as a String while pagesize is an int; RequestParams.put(String,int) turns
		// the int into its decimal text, so pagesize 20 is sent as "20".
		params.put("pagesize", pagesize);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}
	
	//教练列表，新版
	public static void lookTeacherList1_2(AppInterface appt,String latitude,String longitude,String currentSortType,String page,int pagesize,CommonHandler handler){
		// Same fields as lookTeacherList1_1; only the "/1.2" prefix changes which path is called.
		String apiName = "/1.2/manager/user/look_teacher/list";
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("sort", currentSortType);
		params.put("page", page);
		params.put("pagesize", pagesize);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * Mirrors the coach list query (location, sort, page, pagesize) but targets the driving school
	 * list path.
	 */
	public static void getSchoolList(AppInterface appt, String latitude,String longitude, String currentSortType,String page, int pagesize, CommonHandler handler) {
		String apiName = "/manager/drivingschool/list";
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("sort", currentSortType);
		params.put("page", page);
		params.put("pagesize", pagesize);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
		
	}

	public static void lookTeacherInfo(AppInterface appt, String latitude,String longitude, String teacher_id, String user_id,CommonHandler handler) {
		String apiName = "/manager/user/look_teacher/info";
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("teacher_id", teacher_id);
		params.put("user_id", user_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}
	
	/**
	 * Sends the same four fields as lookTeacherInfo; only the "/1.1" prefix differs.
	 */
	public static void lookTeacherInfo_v1_1(AppInterface appt, String latitude,String longitude, String teacher_id, String user_id,CommonHandler handler) {
		String apiName = "/1.1/manager/user/look_teacher/info";
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("teacher_id", teacher_id);
		params.put("user_id", user_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * Uses postRequest because it records a booking; only the user and teacher ids are sent.
	 */
	public static void bookingTeacher(AppInterface appt, String user_id, String teacher_id, CommonHandler handler) {
		String apiName = "/manager/user/booking_teacher/do";
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("teacher_id", teacher_id);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * Posts the same user_id and teacher_id pair as bookingTeacher, but to the contact application
	 * path.
	 */
	public static void aplyTeacherContact(AppInterface appt, String user_id, String teacher_id, CommonHandler handler) {
		String apiName = "/manager/user/aply_teacher_contact/do";
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("teacher_id", teacher_id);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * page is the only paging field here; unlike the list queries, no pagesize is sent.
	 */
	public static void getTeacherPhotoList(AppInterface appt, String teacher_id, String user_id, String page,CommonHandler handler) {
		String apiName = "/manager/user/look_teacher_photos/list";
		RequestParams params = new RequestParams();
		params.put("teacher_id", teacher_id);
		params.put("user_id", user_id);
		params.put("page", page);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * The photo is identified by both teacher_id and photo_id, together with the praising user's
	 * user_id.
	 */
	public static void studentPraisePhotos(AppInterface appt, String teacher_id, String photo_id, String user_id,CommonHandler handler) {
		String apiName = "/manager/user/teacher_photos_praise/do";
		RequestParams params = new RequestParams();
		params.put("teacher_id", teacher_id);
		params.put("photo_id", photo_id);
		params.put("user_id", user_id);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * Sends the same three ids as studentPraisePhotos, plus the text under comment_content.
	 */
	public static void commentPhotos(AppInterface appt, String teacher_id, String photo_id, String user_id,String comment_content, CommonHandler handler) {
		String apiName = "/manager/user/teacher_photos_comment/do";
		RequestParams params = new RequestParams();
		params.put("teacher_id", teacher_id);
		params.put("photo_id", photo_id);
		params.put("user_id", user_id);
		params.put("comment_content", comment_content);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
	}
	
	/**
	 * Photo comments are keyed by photo_id alone and paged by page.
	 */
	public static void getPhotosComments(AppInterface appt, String page, String photo_id,CommonHandler handler) {
		String apiName = "/manager/user/teacher_photos_comment/list";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("photo_id", photo_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

	public static void getTeacherComments(AppInterface appt, String page,String teacher_id,  CommonHandler handler) {
		String apiName = "/manager/user/look_teacher_comment/list";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("teacher_id", teacher_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}
	
	/**
	 * Same paging shape as getTeacherComments, keyed by school_id instead of teacher_id.
	 */
	public static void getSchoolComments(AppInterface appt, String page,String school_id,  CommonHandler handler) {
		String apiName = "/manager/drivingschool/comment/list";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("school_id", school_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
	}

	public static void getTeacherBookingsLog(AppInterface appt, String page,String teacher_id,CommonHandler handler) {
		String apiName = "/manager/user/look_teacher_bookinglog/list";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("teacher_id", teacher_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * Uses the AsyncRequestUtil.getRequest overload without a params argument, so no query fields
	 * are built here.
	 */
	public static void getUserInfo(AppInterface appt,CommonHandler handler) {
		String apiName = "/manager/user/info";
		
		AsyncRequestUtil.getRequest(appt, apiName, handler);
		return;		
	}

	/**
	 * Sends only new_nick; updateUserInfo sends the nickname and head_image_url together to a
	 * different path.
	 */
	public static void changeNick(AppInterface appt, String new_nick,CommonHandler handler) {
		String apiName = "/manager/user/change_nick";
		RequestParams params = new RequestParams();
		params.put("new_nick", new_nick);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
	}

	public static void updateUserInfo(AppInterface appt, String new_nick,String head_image_url, CommonHandler handler) {
		String apiName = "/manager/user/update/info";
		RequestParams params = new RequestParams();
		params.put("new_nick", new_nick);
		params.put("head_image_url", head_image_url);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * Argument order differs from lookTeacherInfo: school_id comes first, then the coordinates.
	 */
	public static void getSchoolDetailInfo(AppInterface appt, String school_id,String latitude, String longitude, CommonHandler handler){
		String apiName = "/manager/drivingschool/info";
		RequestParams params = new RequestParams();
		params.put("school_id", school_id);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}
	
	//发布约教请求，老版本
	public static void publishRequest(AppInterface appt, String user_name,String teacher_id, String latitude, String longitude,String school_code, String district_code, String car_type,String message,String address,CommonHandler handler){		
		// The unversioned publish path sends user_name and none of the scheduling fields that
		// publishRequest_v1_2 adds.
		String apiName="/manager/user/publish_request";
		RequestParams params = new RequestParams();
		params.put("user_name", user_name);
		params.put("teacher_id", teacher_id);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("school_code", school_code);
		params.put("district_code", district_code);
		params.put("car_type", car_type);
		params.put("message", message);
		params.put("address", address);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
	}


	/**
	 * 发布约教请求，新版
	 * @param appt
	 * @param teacher_id
	 * @param latitude
	 * @param longitude
	 * @param school_code
	 * @param district_code
	 * @param car_type
	 * @param message
	 * @param address
	 * @param period
	 * @param training_time_id
	 * @param price_id
	 * @param priority
	 * @param handler
	 */
	public static void publishRequest_v1_2(AppInterface appt, String teacher_id, String latitude, String longitude,String school_code, String district_code, String car_type,String message,String address,
			String period,String training_time_id,String price_id,String priority,CommonHandler handler){		
		// Compared with publishRequest, user_name is not sent, and period, training_time_id,
		// price_id and priority are added.
		String apiName="/1.2/manager/user/publish_request";
		RequestParams params = new RequestParams();
		params.put("teacher_id", teacher_id);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("school_code", school_code);
		params.put("district_code", district_code);
		params.put("car_type", car_type);
		params.put("message", message);
		params.put("address", address);
		params.put("period", period);
		params.put("training_time_id", training_time_id);
		params.put("price_id", price_id);
		params.put("priority", priority);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
		
	}
	
	//用户查询约教请求是否被响应
	public static void queryRequestResponse(AppInterface appt, CommonHandler handler) {
		// Passes null as the params argument where the other methods pass a built RequestParams,
		// so this class adds no fields to the request.
		String apiName="/manager/user/query_request_response";
				
		AsyncRequestUtil.getRequest(appt, apiName, null, handler);
		return;
	}

	//获取指定约教请求响应的教练列表
	public static void queryResponseTeachers(AppInterface appt, String request_id,String latitude,String longitude,String page,int pagesize, CommonHandler handler) {
		String apiName="/manager/user/query_response_teachers";
		RequestParams params = new RequestParams();
		// request_id selects which published request's responding coaches are listed; the
		// coordinates and paging fields accompany it as in the coach list queries.
		params.put("request_id", request_id);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("page", page);
		params.put("pagesize", pagesize);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;		
	}

	//获取约教已响应的群列表
	public static void queryResponseGroups(AppInterface appt, int page, int pagesize, CommonHandler handler) {
		String apiName="/manager/user/request_response_groups";
		RequestParams params = new RequestParams();
		// Here both page and pagesize are ints, unlike most list calls in this class, where page
		// is a String.
		params.put("page", page);
		params.put("pagesize", pagesize);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}
	
	//获取已开城市列表
	public static void getOpenCities(AppInterface appt, String page, int pagesize, CommonHandler handler) {
		String apiName="/manager/user/get_open_cities";
		RequestParams params = new RequestParams();
		params.put("page", page);
		// pagesize is converted to text by RequestParams, as in the other list calls.
		params.put("pagesize", pagesize);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * 选取地址：获取指定城市下的区域列表（获取已开城市辖内区域列表）
	 * @param appt
	 * @param city_code 
	 * @param baidu_city_code
	 * @param handler
	 */
	public static void getCityDistrict(AppInterface appt,String city_code , String baidu_city_code, CommonHandler handler) {
		// Both city identifiers are sent: the server-side city_code and baidu_city_code.
		String apiName="/manager/user/get_city_district";
		RequestParams params = new RequestParams();
		params.put("baidu_city_code", baidu_city_code);
		params.put("city_code", city_code);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}
	
	//选取地址：获取指定城市的学校列表（可访问已开城市下的学校列表）
	public static void getCitySchools(AppInterface appt, String city_code, String baidu_city_code, CommonHandler handler) {
		// Sends the same city_code and baidu_city_code pair as getCityDistrict, to the school list
		// path.
		String apiName="/manager/user/get_city_school";
		RequestParams params = new RequestParams();
		params.put("baidu_city_code", baidu_city_code);
		params.put("city_code", city_code);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

	//获取城市服务条件
	public static void getServerConditions(AppInterface appt,String city_code, String baidu_city_code, CommonHandler handler) {
		// Sends the same city_code and baidu_city_code pair again, this time to the service
		// conditions path.
		String apiName="/manager/user/get_server_conditions";
		RequestParams params = new RequestParams();
		params.put("baidu_city_code", baidu_city_code);
		params.put("city_code", city_code);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
		
	}

	/**
	 * 获取头像上传token
	 * @param appt
	 * @param user_id
	 * @param handler
	 */
	public static void getUploadHeadImageToken(AppInterface appt,String user_id ,CommonHandler handler){
		// Only requests the head image upload token for user_id; no upload happens in this method.
		String apiName = "/manager/user/upload/head_img/token";
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		
	}
	
	/**
	 * Takes a long positional list of Strings, so callers must keep the order class_id,
	 * discount_id, address, message, latitude, longitude, real_name; swapping two of them still
	 * compiles.
	 */
	public static void submitSchoolClassOrder(AppInterface appt, String class_id,String discount_id, String address, String message,String latitude, String longitude, String real_name,CommonHandler handler) {
		String apiName = "/manager/order/add";
		RequestParams params = new RequestParams();
		params.put("class_id", class_id);
		params.put("discount_id", discount_id);
		params.put("address", address);
		params.put("message", message);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		// device_id comes from appt.getDeviceId_2(), the same source ClientCommonApis.accountLogin
		// embeds in utdid.
		params.put("device_id",appt.getDeviceId_2());
		params.put("real_name",real_name);
		params.put("client_type","1"); //用来区分订单来自哪个端
		

		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
		
	}

	/**
	 * Order list paging follows the common shape: page as a String, pagesize as an int.
	 */
	public static void getOrderList(AppInterface appt, String page,int pagesize, CommonHandler handler) {
		String apiName = "/manager/order/list";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("pagesize", pagesize);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

	/**
	 * Discounts are fetched per class_id, the same id that submitSchoolClassOrder sends with its
	 * discount_id.
	 */
	public static void getOrderDiscountList(AppInterface appt, String class_id,CommonHandler handler) {
		String apiName = "/manager/order/discount/list";
		RequestParams params = new RequestParams();
		params.put("class_id", class_id);		
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
		
	}

	public static void getClassExtendsInfo(AppInterface appt, String class_id,CommonHandler handler) {
		String apiName = "/manager/drivingschool/class/extend/info";
		RequestParams params = new RequestParams();
		params.put("class_id", class_id);		
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
	}

	/**
	 * Posts only order_id; cancellation goes through postRequest, like order creation.
	 */
	public static void orderCancel(AppInterface appt, String order_id,CommonHandler handler) {
		String apiName = "/manager/order/cancel";
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);		
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;				
		
	}
}
