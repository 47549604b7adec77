/*
 * A compound view inflated from gridpasswordview around one EditText with id inputView. A
 * TextWatcher forwards every change to the password listener and signals completion at six
 * characters. A key listener turns the back key into a call on the back listener.
 */
package com.vallevan.qiyuan.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vallevan.qiyuan.R;

/**
 * 六位支付密码输入框
 */
public class PasswordView extends LinearLayout {

	/**
	 * The text length at which onInputFinish fires.
	 */
	private static final int LENGTH = 6;

	private OnPasswordChangedListener mPasswordChangedListener;
	private OnBackPressedListener mBackPressedListener;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.gridpasswordview, this);
		EditText inputView = (EditText) findViewById(R.id.inputView);
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Without a listener, changes are ignored. A listener set later sees only later
				// edits.
				if (mPasswordChangedListener == null) {
					return;
				}
				mPasswordChangedListener.onTextChanged(s.toString());
				// Fires, after onTextChanged, every time the text reaches exactly six characters,
				// including after deleting back down to six.
				if (s.length() == LENGTH) {
					mPasswordChangedListener.onInputFinish(s.toString());
				}
			}
		});
		inputView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of back is handled. Returning true stops that event from
				// reaching the default back handling, and the key-down, like any key when no back
				// listener is set, passes on unchanged.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mBackPressedListener != null) {
					mBackPressedListener.onBackPressed();
					return true;
				}
				return false;
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mPasswordChangedListener = listener;
	}

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		mBackPressedListener = listener;
	}

	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	public interface OnBackPressedListener {
		void onBackPressed();
	}
}
