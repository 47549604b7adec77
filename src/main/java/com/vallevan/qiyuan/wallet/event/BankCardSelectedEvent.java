package com.vallevan.qiyuan.wallet.event;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * when selected a bank card, trigger this event with it data attached.
 */
public class BankCardSelectedEvent implements Serializable{
	private static final long serialVersionUID = -8630941452392720370L;
	public final String ebcBankId;
	public final String cardNo;
	public final String assetNo;

	public BankCardSelectedEvent(@NonNull String ebcBankId,
			@NonNull String cardNo,
			@NonNull String assetNo) {
		this.ebcBankId = ebcBankId;
		this.cardNo = cardNo;
		this.assetNo = assetNo;
	}
}
