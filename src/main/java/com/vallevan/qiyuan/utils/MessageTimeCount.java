/*
 * A 60-second CountDownTimer that ticks once a second. The constructor swaps the send button for
 * the countdown text, onTick writes the remaining seconds and onFinish swaps them back. The views
 * and LEFT_TIME are static, so they belong to whichever screen was attached last, by the
 * constructor or by setView.
 */
package com.vallevan.qiyuan.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 短信验证码倒计时：倒计时期间隐藏获取按钮，在计时文字上显示剩余秒数；结束后恢复按钮。
 * 剩余时间是静态的，重新打开界面时可用 setView 接上正在进行的倒计时。
 */
public class MessageTimeCount extends CountDownTimer {
	public static long LEFT_TIME = 0;
	private static View sendView;
	private static TextView timeView;
	private String tel;

	public MessageTimeCount(TextView getCode, TextView time, String tel) {
		this(getCode, time, tel, null);
	}

	public MessageTimeCount(View sendBtn, TextView countView, String tel, Context context) {
		super(60000, 1000);
		sendView = sendBtn;
		timeView = countView;
		this.tel = tel;
		sendView.setVisibility(View.GONE);
		timeView.setVisibility(View.VISIBLE);
	}

	public static void setView(TextView getCode, TextView time) {
		sendView = getCode;
		timeView = time;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Whole seconds by truncation, so 59,400 ms shows 59.
		LEFT_TIME = millisUntilFinished / 1000;
		timeView.setText(LEFT_TIME + "秒后重发");
	}

	@Override
	public void onFinish() {
		LEFT_TIME = 0;
		timeView.setVisibility(View.GONE);
		sendView.setVisibility(View.VISIBLE);
		sendView.setClickable(true);
	}

	public void stop() {
		cancel();
		// Cancels the ticking and runs the finish step at once, which restores the button.
		onFinish();
	}
}
