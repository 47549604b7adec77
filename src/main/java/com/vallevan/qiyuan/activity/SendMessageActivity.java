/*
 * Shows a chat with the one contact passed in the "userInfo" extra: it loads message history page
 * by page and sends text or image messages. Text is sent from the editor action. Images come from
 * the camera or the gallery chosen in onClick, return through onActivityResult, and are
 * Base64-encoded in sendImage inside <img> tags. Each network call runs on an RspRequestThread
 * that reports to a MyHandler carrying that request's map and, for images, the URI. The
 * isSearching flag is shared by the refresh callbacks and the handler's list branch.
 */
package com.vallevan.qiyuan.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.SendMessageAdapter;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.entity.FileModel;
import com.vallevan.qiyuan.entity.ImageMessageModel;
import com.vallevan.qiyuan.entity.MessageModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.BitmapUtil;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.PopupDialog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天内容
 */
public class SendMessageActivity extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView listView;
	private View imageLayout,imageButton,sendButton;
	private EditText messageContent;
	private ContactInfoModel user;
	private SendMessageAdapter adapter;
	/**
	 * Set true when a pull starts a history load and reset in the handler's 23 branch; while set,
	 * a pull-up only closes the refresh indicator.
	 */
	private boolean isSearching=false;
	private PopupDialog popupDialog;
	private ImageButton photoButton;
	/**
	 * Output URI of the camera capture, kept in a field because the request-11 result does not
	 * carry it; it is saved and restored with the instance state so it survives recreation while
	 * the camera is open.
	 */
	private Uri imageFileUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_layout);
		// Read without a null check, so the activity needs the "userInfo" extra; the next calls
		// dereference it.
		user=(ContactInfoModel) getIntent().getSerializableExtra("userInfo");
		TextView title=(TextView) findViewById(R.id.title);
		String name=user.getName();
		String uid=user.getUid();
		title.setText(user.getName());
		initView();
		// First history load, at the adapter's current page index.
		search();
		ActivityManager.getInstance().pushActivity(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}
	private void initView(){
		listView=(PullToRefreshListView)findViewById(R.id.listview);
		adapter=new SendMessageAdapter(this,user);
		messageContent=(EditText)findViewById(R.id.et_message_content);
		
		Log.e("LOG_TAG", "发送笑死1");
		messageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false for empty input lets the editor's default action run; a
				// non-empty text is sent as type "0" and the field is cleared.
				if(!TextUtils.isEmpty(messageContent.getText())){//聊天消息不能为空
					Log.e("LOG_TAG", "发送笑死");
					MessageModel message=new MessageModel();
					message.setType("0");//文本方式 
					message.setMessage(messageContent.getText().toString());
					sendMessage(message);
					messageContent.setText("");
					return true;
				}
				return false;
			}
		});
		imageButton=findViewById(R.id.ib_image);
		imageButton.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);//同时支持上拉和下拉刷新
		listView.setOnRefreshListener(this);//监听上拉下拉滑动
	}
	
	private void search(){//获取聊天信息
		// Request map starts from the device map of getImeiMap; the contact uid, the adapter's
		// page index and Constants.PAGE_SIZE are added, and the reply is handled under id 23 with
		// no image URI.
		Map<String,String> map=MethodUtils.getImeiMap(this);
		map.put("uid", user.getUid());//放入联系人id，获取聊天信息 
		map.put("pager", adapter.getPageIndex());//页数
		map.put("pager_len", Constants.PAGE_SIZE);//页长
		RspRequestThread thread=new RspRequestThread(23,map,
				new MyHandler(map,null),this);
		thread.start();//获取聊天信息
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under "uri" so onRestoreInstanceState can put the camera output URI back.
		outState.putParcelable("uri", imageFileUri);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			imageFileUri=savedInstanceState.getParcelable("uri");
		}
	}
	protected void sendMessage(MessageModel message){//发出聊天信息
		// Only type "0" is sent here; images go through sendImage instead.
		if(message.getType().equals("0")){
			Map<String,String> map=MethodUtils.getImeiMap(this);
			map.put("uid", user.getUid());
			map.put("message", message.getMessage());
			map.put("type", "0");
			// A null URI tells the handler's success branch to record the message as text.
			MyHandler handler=new MyHandler(map,null);
			RspRequestThread thread=new RspRequestThread(22,map,handler,this);
			thread.start();//发送聊天消息
		}
	}
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.ib_image://选择发送图片
			View content=getLayoutInflater().inflate(R.layout.photo_dialog_layout,null);
			// Each dialog button routes back to this same onClick.
			content.findViewById(R.id.btn_photo).setOnClickListener(this);
			content.findViewById(R.id.btn_image).setOnClickListener(this);
			content.findViewById(R.id.btn_cancel).setOnClickListener(this);
			popupDialog=new PopupDialog(this, content);
			popupDialog.show();
			break;
		case R.id.btn_photo:// /相机
			popupDialog.dismiss();//关闭对话框
			// Inserting an empty MediaStore row yields a content URI for the camera to write into;
			// a null result shows the cannot-insert toast instead.
			imageFileUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());                    
			if (imageFileUri!=null){                        
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);                        
				if(MethodUtils.isIntentSafe(this, intent)){                            
					startActivityForResult(intent,11);                        
				}else{                            
					MethodUtils.myToast(this, getString(R.string.msg_dont_have_camera_app));                        
				}                    
			}               
			else{                        
				MethodUtils.myToast(this, getString(R.string.msg_cant_insert_album));  
			}                    
			break;
			
		case R.id.btn_image://图库
			popupDialog.dismiss();
			Intent choosePictureIntent;
			// The document picker uses request 13; if creating or starting it throws, ACTION_PICK
			// with request 12 is used, as on older versions.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){//4.4版本以上才选择图片方式
				try{                            
					choosePictureIntent=new Intent(Intent.ACTION_OPEN_DOCUMENT);                           
					choosePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);                            
					choosePictureIntent.setType("image/*");                           
					startActivityForResult(choosePictureIntent, 13);
				}catch(Exception e){                            
					choosePictureIntent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);                            
					startActivityForResult(choosePictureIntent, 12);                        
				}                    
			}else{                        
				choosePictureIntent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);                        
				startActivityForResult(choosePictureIntent, 12);                    
			}                
			break;
		case R.id.btn_cancel://关闭dialog
			popupDialog.dismiss();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  //与图片相关的都发生在这个对话框中
	    super.onActivityResult(requestCode, resultCode, data);
	    // Cancelled or failed results are ignored.
	    if(resultCode==RESULT_OK){//不管是拍照还是选择 都会返回uri地址
	        switch(requestCode){
	            // The camera result intent is not used; the photo is at imageFileUri, which was
	            // set before launch or restored.
	            case 11:
	                String str=imageFileUri.toString();  
	                sendImage(imageFileUri);//发送图片
	                break;
	            case 12:
	            case 13:
	                // Picker results carry the chosen image URI in the intent, and it replaces the
	                // field.
	                imageFileUri=data.getData();//获取选择的图片
	                sendImage(imageFileUri);
	                break;
	        }
	    }

	}
	private void sendImage(Uri imageFileUri){
		// BitmapUtil turns the URI into a FileModel whose Base64 text, name, size and suffix fill
		// the ImageMessageModel.
		FileModel fileModel=BitmapUtil.BitmapUri2StrByBase64(imageFileUri);//base64上传
		Map<String,String> map=MethodUtils.getImeiMap(this);
		map.put("uid", user.getUid());
		ImageMessageModel messageModel=new ImageMessageModel();
		messageModel.setImg_str(fileModel.getBase64());
		messageModel.setImg_name(fileModel.getName());
		messageModel.setImg_size(fileModel.getSize());
		messageModel.setImg_suffix(fileModel.getSuffix());
		// The model is serialized with Gson and wrapped in <img>…</img> as the message; unlike
		// text, no "type" key is added.
		map.put("message","<img>"+getGson().toJson(messageModel)+"</img>");
		// Passing the URI makes the success branch record this as an image message.
		MyHandler handler=new MyHandler(map,imageFileUri);
		RspRequestThread thread=new RspRequestThread(22,map,handler,this);
		thread.start();
	}
	/**
	 * One handler per request; it keeps the request map and image URI so a successful reply can
	 * rebuild the sent message locally from what was sent.
	 */
	private class MyHandler extends Handler{
		private Map<String,String> map;
		private Uri imageFileUri;
		public MyHandler(Map<String,String> map,Uri imageFileUri){
			this.map=map;
			this.imageFileUri=imageFileUri;
		}
		@Override
		public void handleMessage(Message msg) {
			// Case numbers match the request ids given to RspRequestThread: 22 in sendMessage and
			// sendImage, 23 in search.
			switch(msg.what){
			case 22://发送消息
				switch(msg.arg1){
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					MessageModel message=new MessageModel();
					// The sender is the logged-in user's id stored in preferences.
					message.setUid(getPreference(Constants.preferences_key_userUnicode));//设置uid
					String type=map.get("type");
					if(imageFileUri==null){//文本聊天类型
						message.setType("0");
						message.setMessage(map.get("message"));
					}else{//文件类型
						message.setType("1");
						message.setMessage(map.get("message"));
						message.setType(imageFileUri.toString());
					}
					// Time of the reply on this device.
					message.setSend_time(new Date());
					// Index 0 of the list is the newest; the adapter shows it as the last row.
					adapter.addEntity(0, message);//添加到第一个位置
					adapter.notifyDataSetChanged();
					// Scrolls to the end so the newly added message is in view.
					listView.getRefreshableView().setSelection(adapter.getCount());
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// Shows the error text from the reply when there is one, otherwise the generic
					// request-failed string.
					String errText=MethodUtils.getErrText(msg.obj);
					Log.e("LOG_TAG", msg.obj+"");
					if(MethodUtils.isEmpty(errText)){
						MethodUtils.myToast(SendMessageActivity.this, getString(R.string.msg_request_fail));
					}else{
						MethodUtils.myToast(SendMessageActivity.this, errText);
					}
					break;
				}
			break;
			case 23://获取消息列表
				switch(msg.arg1){
				case RspRequestThread.REQUEST_DATA_SUCCESS://成功
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						try {
							// The reply is a JSON object whose "message_list" string is parsed by
							// Gson into MessageModel entities.
							JSONObject jso=new JSONObject(ret);
							String list=jso.getString("message_list");
							final List<MessageModel> messageList=getGson().fromJson(list,
										new TypeToken<List<MessageModel>>(){}.getType());//获得entity列表
							adapter.addPage(messageList);//添加页
							// Posting defers the scroll until the adapter change has been handled;
							// the position equals the count of messages just loaded, for example
							// 20 for a 20-message page.
							Handler mHandler=new Handler();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									listView.getRefreshableView().setSelection(messageList.size());
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					String errText=MethodUtils.getErrText(msg.obj);
					Log.e("LOG_TAG", msg.obj+"");
					if(MethodUtils.isEmpty(errText)){
						MethodUtils.myToast(SendMessageActivity.this, getString(R.string.msg_request_fail));
					}else{
						MethodUtils.myToast(SendMessageActivity.this, errText);
					}
					break;
				}
				// Reset after both success and failure so a later pull-up can load again; send
				// replies in branch 22 leave it unchanged.
				isSearching=false;
				listView.onRefreshComplete();//刷新完成
				break;
			}
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新消息列表
		isSearching=true;
		// Pull-down reloads at the adapter's current page index without checking isSearching.
		search();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isSearching){
			listView.onRefreshComplete();
		}else{
			isSearching=true;
			// Sets the adapter's page index to 1 before loading.
			adapter.setPageIndex(1);
			search();
		}
	}
}
