/*
 * Immutable record of a chosen bank: its own id plus the payee bank id and name, all required
 * non-null and fixed at construction.
 */
package com.vallevan.qiyuan.wallet.event;

import android.support.annotation.NonNull;

public class BankSelectedEvent {
	
	public final String bankId;
	public final String payeebankId;
	public final String payeebankName;
	
	public BankSelectedEvent(@NonNull String bankId, @NonNull String payeebankId,
			@NonNull String payeebankName) {
		this.bankId = bankId;
		this.payeebankId = payeebankId;
		this.payeebankName = payeebankName;
	}

}
