/*
 * Wraps a service reply as a success flag, a result code, a message, an op_ret_code string and one
 * nested Model record holding the account's login, card, asset and audit fields. Both levels
 * implement Serializable, so a whole reply, nested record included, can be passed or stored as one
 * object. Every member is a plain field behind a getter and setter; nothing is validated or
 * derived.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

/**
 * 企业信息获取接口返回参数实体类
 * 
 */
public class UserAccessMapResult implements Serializable{

	/**
	 * Fixes the serialized form of the reply; changing it breaks reading instances serialized
	 * earlier.
	 */
	private static final long serialVersionUID = -4365101954545522112L;

	/**
	 * The field has the same name as the nested type; in setModel the bare name Model assigns this
	 * field, while in type positions the same name means the nested class.
	 */
	private Model Model;
	
	/**
	 * A primitive boolean, so it reads false whenever it was never set, which looks the same as an
	 * explicit failure.
	 */
	private boolean Success;
	
	private String ResultCode;
	
	private String Message;
	
	/**
	 * Kept apart from ResultCode; the two codes are separate strings and neither is derived from
	 * the other here.
	 */
	private String op_ret_code;

	public Model getModel() {
		return Model;
	}

	public void setModel(Model model) {
		Model = model;
	}

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getResultCode() {
		return ResultCode;
	}

	public void setResultCode(String resultCode) {
		ResultCode = resultCode;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getOp_ret_code() {
		return op_ret_code;
	}

	public void setOp_ret_code(String op_ret_code) {
		this.op_ret_code = op_ret_code;
	}
	
	
	/**
	 * Static, so it can be built and serialized without an enclosing reply object.
	 */
	public static class Model implements Serializable{

		/**
		 * Has its own version value, independent of the outer class, so the two forms can be
		 * changed separately.
		 */
		private static final long serialVersionUID = 1017396042774373055L;
		
		private String UserUniqueCode;

		public String getUserUniqueCode() {
			return UserUniqueCode;
		}

		public void setUserUniqueCode(String userUniqueCode) {
			UserUniqueCode = userUniqueCode;
		}
		
		private String LoginName;

		public String getLoginName() {
			return LoginName;
		}

		public void setLoginName(String loginName) {
			LoginName = loginName;
		}
		
		private String LoginPassword;

		public String getLoginPassword() {
			return LoginPassword;
		}

		public void setLoginPassword(String loginPassword) {
			LoginPassword = loginPassword;
		}
		
		private String AccessAt;

		public String getAccessAt() {
			return AccessAt;
		}

		public void setAccessAt(String accessAt) {
			AccessAt = accessAt;
		}
		
		private String AccessUserCode;

		public String getAccessUserCode() {
			return AccessUserCode;
		}

		public void setAccessUserCode(String accessUserCode) {
			AccessUserCode = accessUserCode;
		}
		
		private String Mediumno;

		public String getMediumno() {
			return Mediumno;
		}

		public void setMediumno(String mediumno) {
			Mediumno = mediumno;
		}
		
		private String Bankid;

		public String getBankid() {
			return Bankid;
		}

		public void setBankid(String bankid) {
			Bankid = bankid;
		}
		
		private String Cardno;

		public String getCardno() {
			return Cardno;
		}

		public void setCardno(String cardno) {
			Cardno = cardno;
		}
		
		private String Currency;

		public String getCurrency() {
			return Currency;
		}

		public void setCurrency(String currency) {
			Currency = currency;
		}
		
		private String Assetno;

		public String getAssetno() {
			return Assetno;
		}

		public void setAssetno(String assetno) {
			Assetno = assetno;
		}
		
		private String SId;

		public String getSId() {
			return SId;
		}

		public void setSId(String sId) {
			SId = sId;
		}
		
		/**
		 * CreatedOnUTC and UpdatedOnUTC stay raw strings; any date handling must be done by
		 * callers.
		 */
		private String CreatedOnUTC;

		public String getCreatedOnUTC() {
			return CreatedOnUTC;
		}

		public void setCreatedOnUTC(String createdOnUTC) {
			CreatedOnUTC = createdOnUTC;
		}
		
		private String Creator;

		public String getCreator() {
			return Creator;
		}

		public void setCreator(String creator) {
			Creator = creator;
		}
		
		/**
		 * IsAudit and IsDeleted are ints rather than Integers, so an absent value reads as 0 and
		 * cannot be told apart from an explicit 0.
		 */
		private int IsAudit;

		public int getIsAudit() {
			return IsAudit;
		}

		public void setIsAudit(int isAudit) {
			IsAudit = isAudit;
		}
		
		private int IsDeleted;

		public int getIsDeleted() {
			return IsDeleted;
		}

		public void setIsDeleted(int isDeleted) {
			IsDeleted = isDeleted;
		}
		
		private String Modifier;

		public String getModifier() {
			return Modifier;
		}

		public void setModifier(String modifier) {
			Modifier = modifier;
		}
		
		private String UpdatedOnUTC;

		public String getUpdatedOnUTC() {
			return UpdatedOnUTC;
		}

		public void setUpdatedOnUTC(String updatedOnUTC) {
			UpdatedOnUTC = updatedOnUTC;
		}
	}
	
}
