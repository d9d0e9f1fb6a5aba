/*
 * Lazily created singleton that keeps the logged-in user and a map of system setting strings both
 * in memory and in shared preferences, filling each memory copy from storage on first read. Saving
 * a user first removes the stored one. getUserInfo always yields an object, an empty UserInfo when
 * nothing is stored, and login status depends only on whether its id is empty.
 */
package com.belrivo.beacenov.util.UserUtil;

import com.belrivo.beacenov.net.entity.UserInfo;
import com.belrivo.framework.utils.SharedPreferencesUtil;
import com.belrivo.framework.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class LoginUtil {

	public static final String USER_PARAM_NAME_BOOKSHELF_SYNC_TIMESTAMP = "BookShelfSyncTimeStamp";						// 书架同步的时间戳
	public static final String USER_PARAM_NAME_SYS_WEBSITE_LIST_VERSION = "WSLVersion";								// 网站列表版本号
	public static final String USER_PARAM_NAME_SYS_WEBSITE_SEARCH_WORDS_SUFFIX = "WSSWordsSuffix";					// 网站搜索词后缀
	
	private static final String KEY = "loginResult";
	
	private static LoginUtil loginUtil;
	
	/**
	 * Double-checked creation under the class lock, so concurrent first calls build one instance.
	 */
	public static LoginUtil getInstance() {
		if (loginUtil == null) {
			synchronized (LoginUtil.class) {
				if (loginUtil == null) {
					loginUtil = new LoginUtil();
				}
			}
		}
		return loginUtil;
	}

	private UserInfo myUserinfo = null;
	private Map<String,String> mSysSettingParams = null;
	
	private LoginUtil() {
	}

	public void saveUserInfo(UserInfo userInfo) {
		deleteUserInfo();
		this.myUserinfo = userInfo;
		SharedPreferencesUtil.getInstance().putHexObject(KEY,userInfo);
	}

	public void saveSysParams(Map<String,String> params) {
		// A null map is kept as an empty one, so later reads return their defaults without going
		// back to storage.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		mSysSettingParams = params;
		SharedPreferencesUtil.getInstance().putHexObject("sysSettingParams",
				params);
	}
	 
	/**
	 * Returns def when the key is absent or anything throws, including a stored object that fails
	 * the cast to a map.
	 */
	public String getSysParams(String key, String def){
		String val;
		try{
			if (mSysSettingParams == null) { 
				mSysSettingParams = (Map<String,String>)SharedPreferencesUtil.getInstance().getHexObject("sysSettingParams");
				if(mSysSettingParams==null) mSysSettingParams=new HashMap<String, String>();
			}
			val = mSysSettingParams.get(key);
			if(val!=null) return val;
		}catch(Exception e){
			;
		}
		return def;
	}

	public boolean loginStatus() {
		return !StringUtils.isEmpty(getUserId());
	}
	
	public void deleteUserInfo() {
		if (myUserinfo != null) {
			myUserinfo = null;
		}
		SharedPreferencesUtil.getInstance().remove(KEY);
	}

	public UserInfo getUserInfo() {
		if(myUserinfo!=null) return myUserinfo;
		myUserinfo = (UserInfo) SharedPreferencesUtil.getInstance().getHexObject(KEY);
		if(myUserinfo==null){
			myUserinfo=new UserInfo();
		}
		return myUserinfo;
	}

	public String getUserId(){
		UserInfo info = getUserInfo();
		if (info == null) {
			return "";
		}
		return info.getUserId();
	}
	
	/**
	 * Parses the id as a decimal long, so an id that is not a number throws NumberFormatException,
	 * while an empty id gives null.
	 */
	public Long getUserLongId(){
		String userid=getUserId();
		if (StringUtils.isEmpty(userid)) {
			return null;
		}
		return Long.valueOf(userid);
	}
	
}
