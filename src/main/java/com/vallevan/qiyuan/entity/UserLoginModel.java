/*
 * Holds the user record returned by login: identity, contact, profile, binding, ID document and
 * session token fields. Every field except UserType is a String, including the Is...Binded flags,
 * so those flags are handled as text rather than booleans. Only getHeadUrl has logic: it falls
 * back to an icon held in MainApplication's shared category map, so its result can change with
 * that global state while the object itself stays unchanged.
 */
package com.vallevan.qiyuan.entity;

import android.text.TextUtils;

import com.vallevan.qiyuan.MainApplication;

import java.io.Serializable;

/**
 * 用户登录返回参数类
 * 
 */
public class UserLoginModel implements Serializable{
	/**
	 * Fixes the serialized form; changing it makes login records serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 5071202865862506988L;
	private String UserUniqueCode;
	private String UserName;
	private String TelePhone;
	private String MobilePhone;
	private String Email;
	private String NickName;
	private String RealName;
	private String Sex;
	private String HeadUrl;
	private String Birthday;
	private String Url;
	private String UserSource;
	private String Address;
	private String Discription;
	/**
	 * The Is...Binded fields and the ...BindedStr fields are separate values; nothing here derives
	 * one from the other.
	 */
	private String IsMobileBinded;
	private String IsEmailBinded;
	private String MobileBindedStr;
	private String EmailBindedStr;
	/**
	 * Integer rather than int, so an unset user type reads as null, and unboxing it into an int
	 * throws NullPointerException.
	 */
	private Integer UserType;
	private String IDType;
	private String IDNumber;
	private String UserToken;
	private String LoginName;
	private String LoginType;
	private String LoginPassword;
	private String LastLoginTime;
	public String getUserUniqueCode() {
		return UserUniqueCode;
	}
	public void setUserUniqueCode(String userUniqueCode) {
		UserUniqueCode = userUniqueCode;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	/**
	 * Returns HeadUrl when non-empty, else the icon of the "user" entry in
	 * MainApplication.categoryMap when the map, the entry and the icon all exist and are
	 * non-empty, else an empty string. It never returns null: with HeadUrl null and a user icon
	 * "a.png" it returns "a.png"; with no map it returns "".
	 */
	public String getHeadUrl() {
		if(!TextUtils.isEmpty(HeadUrl))
			return HeadUrl;
		// Checks that the map is loaded and holds a user entry before calling getIcon, so neither
		// null reaches that call.
		if(MainApplication.categoryMap!=null && MainApplication.categoryMap.get("user")!=null){
			String url = MainApplication.categoryMap.get("user").getIcon();
			if(!TextUtils.isEmpty(url)){
				return url;
			}
		}
		return "";
	}
	/**
	 * Stores the value as given, so getHeadUrl can return something other than what was set when
	 * that value is null or empty.
	 */
	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getUserSource() {
		return UserSource;
	}
	public void setUserSource(String userSource) {
		UserSource = userSource;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getDiscription() {
		return Discription;
	}
	public void setDiscription(String discription) {
		Discription = discription;
	}
	public String getIsMobileBinded() {
		return IsMobileBinded;
	}
	public void setIsMobileBinded(String isMobileBinded) {
		IsMobileBinded = isMobileBinded;
	}
	public String getIsEmailBinded() {
		return IsEmailBinded;
	}
	public void setIsEmailBinded(String isEmailBinded) {
		IsEmailBinded = isEmailBinded;
	}
	public Integer getUserType() {
		return UserType;
	}
	public void setUserType(Integer userType) {
		UserType = userType;
	}
	public String getIDType() {
		return IDType;
	}
	public void setIDType(String iDType) {
		IDType = iDType;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
	public String getLoginName() {
		return LoginName;
	}
	public void setLoginName(String loginName) {
		LoginName = loginName;
	}
	public String getLoginType() {
		return LoginType;
	}
	public void setLoginType(String loginType) {
		LoginType = loginType;
	}
	public String getLoginPassword() {
		return LoginPassword;
	}
	public void setLoginPassword(String loginPassword) {
		LoginPassword = loginPassword;
	}
	public String getLastLoginTime() {
		return LastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}
	public String getEmailBindedStr() {
		return EmailBindedStr;
	}
	public void setEmailBindedStr(String emailBindedStr) {
		EmailBindedStr = emailBindedStr;
	}
	public String getMobileBindedStr() {
		return MobileBindedStr;
	}
	public void setMobileBindedStr(String mobileBindedStr) {
		MobileBindedStr = mobileBindedStr;
	}
}
