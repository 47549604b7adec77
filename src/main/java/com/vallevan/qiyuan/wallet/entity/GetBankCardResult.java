/*
 * Serializable gateway reply listing bound cards; it does not extend WalletApiResult, so it
 * carries no returncode or errtext. Each Data entry holds bankid, cardno, assetno and quickflag as
 * strings.
 */
package com.vallevan.qiyuan.wallet.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 支付网关应答
 */
public class GetBankCardResult implements Serializable {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	/**
	 * Also Serializable, so serializing the outer reply can write the whole data list.
	 */
	public static class Data implements Serializable {
		private String bankid;
		private String cardno;
		private String assetno;
		private String quickflag;

		public String getBankid() {
			return bankid;
		}

		public String getCardno() {
			return cardno;
		}

		public String getAssetno() {
			return assetno;
		}

		public String getQuickflag() {
			return quickflag;
		}
	}
}
