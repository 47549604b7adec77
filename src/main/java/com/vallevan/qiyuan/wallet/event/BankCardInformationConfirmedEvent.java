/*
 * Pairs the holder's name, ID card number and mobile with the earlier BankCardSelectedEvent, so
 * one object carries everything entered; all four fields are final and set once.
 */
package com.vallevan.qiyuan.wallet.event;

/**
 * confirm information when add bank card
 */
public class BankCardInformationConfirmedEvent {

	public final String name;
	public final String idCardNo;
	public final String mobile;
	public final BankCardSelectedEvent bankCardSelectedEvent;

	public BankCardInformationConfirmedEvent(String name, String idCardNo,
			String mobile, BankCardSelectedEvent bankCardSelectedEvent) {
		this.name = name;
		this.idCardNo = idCardNo;
		this.mobile = mobile;
		this.bankCardSelectedEvent = bankCardSelectedEvent;
	}
}
