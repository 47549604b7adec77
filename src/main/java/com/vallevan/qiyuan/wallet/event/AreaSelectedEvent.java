/*
 * Immutable carrier for a chosen province and city, each given as a code plus its display name;
 * the constructor only stores the four required strings.
 */
package com.vallevan.qiyuan.wallet.event;

import android.support.annotation.NonNull;

public class AreaSelectedEvent {
	
	public final String provinceCode;
	public final String provinceName;
	public final String cityCode;
	public final String cityName;

	public AreaSelectedEvent(@NonNull String provinceCode,
			@NonNull String provinceName, @NonNull String cityCode,
			@NonNull String cityName) {
		this.provinceCode = provinceCode;
		this.provinceName = provinceName;
		this.cityCode = cityCode;
		this.cityName = cityName;
	}
}
