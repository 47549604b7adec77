/*
 * Immutable pair of a chosen province's code and name, both required non-null and fixed at
 * construction.
 */
package com.vallevan.qiyuan.wallet.event;

import android.support.annotation.NonNull;

public class ProvinceSelectedEvent {
	
	public final String provinceCode;
	public final String provinceName;

	public ProvinceSelectedEvent(@NonNull String provinceCode,
			@NonNull String provinceName) {
		this.provinceCode = provinceCode;
		this.provinceName = provinceName;
	}

}
