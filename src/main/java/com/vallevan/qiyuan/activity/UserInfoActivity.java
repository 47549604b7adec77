/*
 * Shows the user's profile and lets them edit the name, the self-sign text (through the "nick"
 * widgets) and the avatar, change password or log out. onCreate draws the profile from the intent,
 * then requests a fresh one with code 25. RspRequestThread replies land in mHandler, which
 * replaces user and redraws via initView. Each edit clones user into userClone, changes one field
 * and sends the whole profile with code 26; only a success reply adopts the clone. A new avatar
 * goes from camera or picker through onActivityResult, sendImage and putImage, and the returned
 * URL then follows the same code 26 path.
 */
package com.vallevan.qiyuan.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.FileModel;
import com.vallevan.qiyuan.entity.UserInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.thread.UserRequestThread;
import com.vallevan.qiyuan.utils.BitmapUtil;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.CircularImage;
import com.vallevan.qiyuan.view.PopupDialog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener{

	/**
	 * The profile on screen. It is replaced by the parsed code 25 reply and by userClone after a
	 * successful code 26 save, and is never edited in place.
	 */
	private UserInfoModel user;
	
	private CircularImage headView;

	private TextView nameText, nameNumText, nickText, nickNumText;
	
	private EditText nameEditText, nickEditText;
	
	private View nameEditLayout, nickEditLayout;

	/**
	 * Created on the main thread with no Looper argument, so it is bound to that thread's Looper
	 * and may touch views. It takes replies for request codes 25, 26 and 16.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 25) {// 获取用户信息

				switch (msg.arg1) {

				case RspRequestThread.REQUEST_DATA_SUCCESS:// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						// Gson maps the JSON reply onto a new UserInfoModel, dropping the copy
						// that came with the intent.
						user = getGson().fromJson(ret, UserInfoModel.class);
						
						initView();
					}

					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					String err = UserRequestThread.getErrText(msg.obj);
					// With no server error text, a generic failure message is shown instead.
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(UserInfoActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(UserInfoActivity.this, err);
					}

					break;
				}

			}else if(msg.what == 26){// 更新用户信息
				
				switch (msg.arg1) {

				case RspRequestThread.REQUEST_DATA_SUCCESS:// 成功
					// The clone holds exactly what was sent, so it becomes the profile. On failure
					// user keeps its old values and the screen is not redrawn.
					user = userClone;
					initView();
				
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					String err = RspRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(UserInfoActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(UserInfoActivity.this, err);
					}

					break;
				}
				
				
			}else if(msg.what == 16){// 上传头像
				
				switch (msg.arg1) {

				case RspRequestThread.REQUEST_DATA_SUCCESS:// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// Works on a clone so user stays unchanged until the code 26 save
							// succeeds.
							userClone = user.clone();
							String url = object.getString("url");
							userClone.setAvatar(url);
							updateUserInfo(userClone);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					String err = RspRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(UserInfoActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(UserInfoActivity.this, err);
					}
					break;
				}
			}
			// Runs after every reply above. dismissDialog throws IllegalArgumentException when
			// dialog 0 was never shown through showDialog, so that case is caught.
			if(isDialogShowing){
				try{
					dismissDialog(0);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.user_info_activity_layout);
		
		// Keeps the soft keyboard hidden when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		
		headView = (CircularImage)findViewById(R.id.head_view);
		
		nameText = (TextView)findViewById(R.id.tv_user_name);
		
		nameEditText = (EditText)findViewById(R.id.et_user_name);
		nameEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter is 40 minus the current length, e.g. 12 characters shows 28 left.
				// nameNumText is only assigned further down; this works because the first text
				// change is initView's setText, which runs after all views are found.
				nameNumText.setText("还可输入"+(40-nameEditText.getText().toString().length())+"字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		// On the keyboard's Done key the typed name is saved: the code clones user, changes one
		// field, sends it, shows the progress dialog and swaps the editor back to the label.
		nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
                if (actionId == EditorInfo.IME_ACTION_DONE ){
                    userClone = user.clone();
                    userClone.setName(nameEditText.getText().toString());
                	updateUserInfo(userClone);
                	
                	showDialog(0);
                    nameEditLayout.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                }  
                // Returning false leaves the action unconsumed, so the EditText's default Done
                // handling still runs afterwards.
                return false;  
            }  
        });
		
		nameNumText = (TextView)findViewById(R.id.tv_name_wordnum);
		
		nameEditLayout = findViewById(R.id.rl_name_edit);
		
		nickText = (TextView)findViewById(R.id.tv_user_nick);
		
		nickEditText = (EditText)findViewById(R.id.et_user_nick);
		nickEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same 40-character countdown as the name field.
				nickNumText.setText("还可输入"+(40-nickEditText.getText().toString().length())+"字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		nickEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
                if (actionId == EditorInfo.IME_ACTION_DONE ){
                	userClone = user.clone();
                	// The nick editor writes self_sign; the nick value is sent unchanged.
                	userClone.setSelf_sign(nickEditText.getText().toString());
                	updateUserInfo(userClone);
                	showDialog(0);
                    nickEditLayout.setVisibility(View.GONE);
                    nickText.setVisibility(View.VISIBLE);
                }  
                return false;  
            }  
        });
		
		nickNumText = (TextView)findViewById(R.id.tv_nick_wordnum);
		
		nickEditLayout = findViewById(R.id.rl_nick_edit);
		
		findViewById(R.id.ll_change_password).setOnClickListener(this);
		findViewById(R.id.ll_name).setOnClickListener(this);
		findViewById(R.id.ll_nick).setOnClickListener(this);
		findViewById(R.id.ll_user_head).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		
		// The caller must pass a UserInfoModel under "userInfo", because initView reads its fields
		// straight away.
		user = (UserInfoModel)getIntent().getSerializableExtra("userInfo");
		if (savedInstanceState != null) {
			// Restores the camera target Uri so the code 11 result still finds the photo after the
			// page is recreated.
			imageFileUri = savedInstanceState.getParcelable("imageFileUri");
		}
		
		initView();
		
		showDialog(0);
		// Tells mHandler to close the dialog when the code 25 reply arrives.
		isDialogShowing = true;
		Map<String, String> map = MethodUtils.getImeiMap(this);
		new RspRequestThread(25, map, mHandler,
				this).start();
		
	}
	
	private UserInfoModel userClone;
	
	/**
	 * Sends every profile field, not only the changed one, so the reply replaces the whole
	 * profile. It sets isDialogShowing so that the reply closes the dialog shown for the save.
	 */
	private void updateUserInfo(UserInfoModel user){
		// Here user is the parameter, the edited clone, not the field. The map from getImeiMap is
		// extended with every profile field.
		Map<String, String> map = MethodUtils.getImeiMap(this);
		map.put("name", user.getName());
		map.put("nick", user.getNick());
		map.put("real_name", user.getReal_name());
		map.put("sex", user.getSex());
		map.put("birthday", user.getBirthday());
		map.put("self_sign", user.getSelf_sign());
		map.put("mobile", user.getMobile());
		map.put("email", user.getEmail());
		map.put("avatar", user.getAvatar());
		map.put("data", user.getData());
		isDialogShowing = true;
		new RspRequestThread(26, map, mHandler,
				this).start();
	}
	
	/**
	 * Fills both the labels and the edit fields from user, so an editor opened later starts from
	 * the saved value. setText on the EditTexts also fires the watchers that refresh the counters.
	 */
	private void initView(){
		nameText.setText(user.getName());
		nickText.setText(user.getSelf_sign());
		nameEditText.setText(user.getName());
		nickEditText.setText(user.getSelf_sign());
		
		// Loads the avatar URL into the round head view using the app's shared head image options.
		ImageLoader.getInstance().displayImage(user.getAvatar(), headView, MainApplication.headImageOptions);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes any open editor and restores both labels. Only when no editor is open
		// does it leave the page.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (nameEditLayout.getVisibility() == View.VISIBLE 
				|| nickEditLayout.getVisibility() == View.VISIBLE)) {
            nameEditLayout.setVisibility(View.GONE);
            nickEditLayout.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            nickText.setVisibility(View.VISIBLE);
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/** 拍照期间本页可能被重建，照片的Uri要随之保留 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageFileUri", imageFileUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	private PopupDialog popupDialog;
	/**
	 * One handler serves the page rows and the three popup buttons. popupDialog is set in the
	 * ll_user_head case, and the popup buttons exist only in the view inflated there.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cancel :
			popupDialog.dismiss();
			break;
		case R.id.btn_photo :
			popupDialog.dismiss();
			// Inserts an empty MediaStore image row to get a content Uri for the camera to write
			// into. A null result means the row could not be created.
			imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			if(imageFileUri != null){
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				// The capture starts only if MethodUtils.isIntentSafe accepts the intent;
				// otherwise a toast is shown.
				if(MethodUtils.isIntentSafe(this, i)){
					startActivityForResult(i, 11);
				}else{
					MethodUtils.myToast(this, getString(R.string.msg_dont_have_camera_app));
				}
			}else{
				MethodUtils.myToast(this, getString(R.string.msg_cant_insert_album));
			}
			break;
		case R.id.btn_image :
			popupDialog.dismiss();
			// From KitKat on, the document picker (code 13) is tried first, and ACTION_PICK (code
			// 12) is used if starting it throws. Older versions go straight to ACTION_PICK.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try{
		           Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		           intent.addCategory(Intent.CATEGORY_OPENABLE);
		           intent.setType("image/*");
		           startActivityForResult(intent, 13);
				}catch (Exception e) {
					Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
				        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				    startActivityForResult(choosePictureIntent,
				        12);
				}
		    } else {
		        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        startActivityForResult(choosePictureIntent, 12);
		    }
			break;
		case R.id.ll_user_head :
			View photoView = getLayoutInflater().inflate(R.layout.photo_dialog_layout, null);
			photoView.findViewById(R.id.btn_photo).setOnClickListener(this);
			photoView.findViewById(R.id.btn_image).setOnClickListener(this);
			photoView.findViewById(R.id.btn_cancel).setOnClickListener(this);
			popupDialog = new PopupDialog(this, photoView);
			popupDialog.show();
			
			break;
		case R.id.ll_name :
			// Opens the name editor only if it is closed; a tap while it is open does nothing.
			if(nameEditLayout.getVisibility() == View.GONE){
				nameEditLayout.setVisibility(View.VISIBLE);
				nameText.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_nick :
			if(nickEditLayout.getVisibility() == View.GONE){
				nickEditLayout.setVisibility(View.VISIBLE);
				nickText.setVisibility(View.GONE);
			}
			
			break;
		case R.id.ll_change_password :
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
			
			break;
		case R.id.btn_logout :
			// Overwrites the four stored login preference keys with empty strings, then returns
			// result code 1001 to the caller and closes.
			DataHelper.getInstance(this).putString(Constants.preferences_key_token, "");
			DataHelper.getInstance(this).putString(Constants.preferences_key_userUnicode, "");
			DataHelper.getInstance(this).putString(Constants.preferences_key_loginname, "");
			DataHelper.getInstance(this).putString(Constants.preferences_key_avatar, "");
			setResult(1001);
			finish();
		
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and start no upload.
		if (resultCode != RESULT_OK) {
		      return;
		    }
		switch (requestCode) {
	      // The camera wrote into the imageFileUri passed as EXTRA_OUTPUT, so data is not read for
	      // code 11.
	      case 11:
	    	imageFileUri.toString();
	    	showDialog(0);
	    	sendImage(imageFileUri);
	        break;

	      // Case 12 runs on into case 13, so both pickers take the chosen Uri from data and upload
	      // it.
	      case 12:
	    	  imageFileUri = data.getData();
	      case 13:
	    	  imageFileUri = data.getData();
	    	  showDialog(0);
	    	  sendImage(imageFileUri);
	    	  break;
	    }
	}
	
	private void sendImage(Uri imageUri){
		// BitmapUtil turns the image into a FileModel carrying a name, size, suffix and Base64
		// text.
		FileModel f = BitmapUtil.BitmapUri2StrByBase64(imageUri);
		Map<String, String> map = MethodUtils.getImeiMap(this);
		map.put("source", "5");
		map.put("source_id", user.getUid());
		map.put("upload_type", "1");
		map.put("pic_name", f.getName());
		map.put("pic_size", f.getSize());
		map.put("suffix", f.getSuffix());
		map.put("img_str", f.getBase64());
		isDialogShowing = true;
		// The upload request carries only the file name and the Base64 text.
		putImage(f.getName(), f.getBase64());
		
	}
	
	/**
	 * Set to true before a request whose reply reaches mHandler, so the handler knows to dismiss
	 * dialog 0. onDestroy clears it.
	 */
	private boolean isDialogShowing = false;
	
	/**
	 * Holds either the camera output target or the chosen image. onSaveInstanceState keeps it
	 * across recreation.
	 */
	private Uri imageFileUri;
	
	/***
	 * 上传图片
	 * @param filename
	 * @param imgstr
	 */
	public void putImage(String filename, String imgstr){
		// POSTs a JSON body with "file_name" and "img_str" to Constants.ossServiceUrl() using
		// xUtils HttpUtils. This reply bypasses mHandler, so the callbacks close the dialog
		// themselves. On success the "url" field becomes the avatar of a clone, which
		// updateUserInfo then saves with code 26.
		String path=Constants.ossServiceUrl();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addHeader("Content-Type", "application/json");  
		JSONObject json = new JSONObject();
		try {
			json.put("file_name", filename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("img_str", imgstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			params.setBodyEntity(new StringEntity(json.toString()));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}  
		 http.send(HttpRequest.HttpMethod.POST, 
                 path, 
                 params,
                 new RequestCallBack<String>() {
                 @Override
                 public void onFailure(HttpException exception, String errMsg) {
                 	 String err = RspRequestThread.getErrText(errMsg);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(UserInfoActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(UserInfoActivity.this, err);
					}
					// The dialog is closed here because this request never reaches mHandler.
					dismissDialog(0);
                 }
                 @Override
                 public void onSuccess(ResponseInfo<String> responseInfo) {
                	 
                	 if (responseInfo != null) {
							String ret = String.valueOf(responseInfo.result);
							try {
								JSONObject object = new JSONObject(ret);
								userClone = user.clone();
								String url = object.getString("url");
								userClone.setAvatar(url);
								updateUserInfo(userClone);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
                 	// Closes the dialog whether or not the reply parsed. The code 26 reply then
                 	// goes to mHandler as usual.
                 	dismissDialog(0);
                 }
         });
	}

}
