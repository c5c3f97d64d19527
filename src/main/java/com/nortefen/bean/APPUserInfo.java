/*
 * Holds one user's profile fields. The current user is kept in APIContants.APPUSERINFO, and getID
 * supplies the UserID sent with requests. Province and City have setters but no getters.
 */
package com.nortefen.bean;

public class APPUserInfo {
	String ID;
	String UserName;
	String Phone;
	String NickName;//第三方账号的用户标识
	String Sex;
	String RegisterType;//2：新浪微博 3：微信 4：腾讯qq
	String Province;
	String City;

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getRegisterType() {
		return RegisterType;
	}
	public void setRegisterType(String registerType) {
		RegisterType = registerType;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public void setCity(String city) {
		City = city;
	}
}
