/*
 * Serializable profile record of 22 private String fields with direct accessors and a toString
 * that prints every field. Flags such as IsMobileBinded, IsEmailBinded and RealCheck, and dates
 * such as Birthday and CreatedOnUTC, stay as text, so callers interpret their values. Nothing is
 * validated or derived.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

public class OtherInfomedel implements Serializable{

	/**
	 * An explicit version id lets instances serialized before compatible field additions still
	 * deserialize; keep it unless old streams must fail.
	 */
	private static final long serialVersionUID = 5071202865862506989L;
	/**
	 * Fields start with a capital letter, so a field-based mapper sees UserName while the
	 * JavaBeans property from getUserName is userName. Serialized keys depend on which of the two
	 * a library uses.
	 */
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
	 * Binding flags are Strings, not booleans, so null, empty and any other text pass through
	 * unchanged.
	 */
	private String IsMobileBinded;
	private String IsEmailBinded;
	private String UserType;
	/**
	 * IDType and IDNumber are separate texts; nothing checks that a number matches its type.
	 */
	private String IDType;
	private String IDNumber;
	private String CreatedOnUTC;
	private String RealCheck;
	private String LastLoginTime;
	
	public String getUserUniqueCode() {
		return UserUniqueCode;
	}
	public void setUserUniqueCode(String userUniqueCode) {
		// No this prefix is needed because Java is case sensitive: the parameter userUniqueCode
		// does not shadow the field UserUniqueCode.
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
	public String getHeadUrl() {
		return HeadUrl;
	}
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
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getIDType() {
		return IDType;
	}
	/**
	 * The parameter iDType differs from IDType only by case, so the assignment targets the field.
	 */
	public void setIDType(String iDType) {
		IDType = iDType;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}
	public String getCreatedOnUTC() {
		return CreatedOnUTC;
	}
	public void setCreatedOnUTC(String createdOnUTC) {
		CreatedOnUTC = createdOnUTC;
	}
	public String getRealCheck() {
		return RealCheck;
	}
	public void setRealCheck(String realCheck) {
		RealCheck = realCheck;
	}
	@Override
	public String toString() {
		return "OtherInfomedel [UserUniqueCode=" + UserUniqueCode
				+ ", UserName=" + UserName + ", TelePhone=" + TelePhone
				+ ", MobilePhone=" + MobilePhone + ", Email=" + Email
				+ ", NickName=" + NickName + ", RealName=" + RealName
				+ ", Sex=" + Sex + ", HeadUrl=" + HeadUrl + ", Birthday="
				+ Birthday + ", Url=" + Url + ", UserSource=" + UserSource
				+ ", Address=" + Address + ", Discription=" + Discription
				+ ", IsMobileBinded=" + IsMobileBinded + ", IsEmailBinded="
				+ IsEmailBinded + ", UserType=" + UserType + ", IDType="
				+ IDType + ", IDNumber=" + IDNumber + ", CreatedOnUTC="
				+ CreatedOnUTC + ", RealCheck=" + RealCheck
				+ ", LastLoginTime=" + LastLoginTime + "]";
	}
	/**
	 * Placing these accessors after toString has no effect; LastLoginTime is a normal field like
	 * the rest.
	 */
	public String getLastLoginTime() {
		return LastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}
	
	
	

}
