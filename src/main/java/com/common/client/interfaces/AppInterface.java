/*
 * Declares what the shared networking code needs from the app: the request helpers read the token,
 * client name, version and base domain from it. Response handling checks isDebug and calls
 * jumpForLogin when the server reports an invalid token. It also holds login, logout, profile and
 * contact-list accessors.
 */
package com.common.client.interfaces;

import android.content.Context;

import com.common.entity.Location;
import com.easemob.EMCallBack;
import com.easemob.chat.entity.User;

import java.util.Map;

public interface AppInterface {
	public boolean canAutoLogin();
	public void setHXPassword(String pwd);
	public String getHXUserName();
	public void setHXUserName(String hXUserName);
	public String getClientType();
	public String getClientName();
	public boolean isDebug();
	public String getVersionName();
	public Location getLocation();
	public String getAccountId();
	public void setAccountId(String accountId);
	public String getAccount();
	public void setAccount(String account);
	public String getNick();
	public void setNick(String nick);
	public String getVerifyStatus();
	public void setVerifyStatus(String verifyStatus);
	public String getAvatar();
	public void setAvatar(String avatar);
	public String getGroupchat();
	public void setGroupchat(String groupchat);
	public String getMD5Password();
	public void setPassword(String pwd);
	public String getPassword();
	public String getToken();
	public boolean isLogin();
	public void doAfterLogin(boolean isAutoLogin,String accountId,String account,String nick,String avatar,String verifyStatus,String groupchat,String token);
	public void doAfterChatServerLogin();
	public void doAfterLogout(String userId);
	public void logout(EMCallBack unbindPushCallBack);
	public String getDeviceId_2();
	/**
	 * AsyncRequestUtil appends each api path directly to this value with no separator, so one of
	 * the two must supply the slash.
	 */
	public String getBasicDomain();
	/**
	 * CommonHandler calls this only when the response code equals CODE_TOKEN_INVALID, and passes
	 * that code.
	 */
	public void jumpForLogin(String errorCode);
	public AppInterface getAppInterfaceInstance();
	public Context getAppContext();
	
	public Map<String, User> getContactList();
	public void setContactList(Map<String, User> userList);

	public static final String CLIENT_TYPE_STUDENT = "2";
	public static final String CLIENT_TYPE_TEACHER = "1";
	public String BASE_DOMAIN_TEST = "http://192.168.1.3:8080/qxc-interface_new";
	public String BASE_DOMAIN_ONLINE = "https://api.service.example";
	public String CODE_USER_LOGOUT = "888";
	/**
	 * CommonHandler compares response codes against this value. Interface fields are implicitly
	 * public static final, even without modifiers.
	 */
	public String CODE_TOKEN_INVALID = "101";
}
