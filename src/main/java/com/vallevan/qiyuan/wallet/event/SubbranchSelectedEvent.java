/*
 * Holds a selected entry's bank code and name as final non-null strings set once.
 */
package com.vallevan.qiyuan.wallet.event;

import android.support.annotation.NonNull;

public class SubbranchSelectedEvent {
	
	public final String bankCode;
	public final String bankName;

	public SubbranchSelectedEvent(@NonNull String bankCode,
			@NonNull String bankName) {
		this.bankCode = bankCode;
		this.bankName = bankName;
	}

}
