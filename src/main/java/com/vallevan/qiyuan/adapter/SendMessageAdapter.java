/*
 * Shows one chat conversation between the logged-in user, built from saved preferences, and the
 * target contact, reading entityList in reverse through getItem. Each row picks one of two layouts
 * by whether its sender uid matches the target. It then fills avatar, name and send time, and
 * shows either text or an image that opens full screen on tap. A Handler on this adapter caches a
 * parsed UserInfoModel in MainApplication.userMap for message code 15 and redraws the list.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.entity.MessageModel;
import com.vallevan.qiyuan.entity.UserInfoModel;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.view.CircularImage;
import com.vallevan.qiyuan.view.RoundConorImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.RotationSampleActivity;

public class SendMessageAdapter extends BasePullListAdapter<MessageModel> {

	private ContactInfoModel target;
	private ContactInfoModel self;

	/**
	 * For what 15 with arg1 0, msg.obj is read as JSON; its UserInfoModel field is parsed by Gson
	 * with dates as yyyy-MM-dd HH:mm:ss and cached by uid, and malformed JSON is only printed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				switch (msg.arg1) {
				case 0:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject result = new JSONObject(ret);
							String json = result.getString("UserInfoModel");
							Gson gson = new GsonBuilder()
									.setDateFormat("yyyy-MM-dd HH:mm:ss")
									.create();
							UserInfoModel userInfoModel = gson.fromJson(json,
									UserInfoModel.class);
							MainApplication.userMap.put(userInfoModel.getUid(),
									userInfoModel);
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}

			}
		}
	};

	public SendMessageAdapter(BaseFragmentActivity mContext,
			ContactInfoModel target) {
		super(mContext);
		this.target = target;

		// The own side is built from preferences that each fall back to an empty string, so an
		// unsaved login gives a blank name, avatar and uid.
		this.self = new ContactInfoModel();
		self.setName(DataHelper.getInstance(mContext).getString(
				Constants.preferences_key_loginname, ""));
		self.setAvatar(DataHelper.getInstance(mContext).getString(
				Constants.preferences_key_avatar, ""));
		self.setUid(DataHelper.getInstance(mContext).getString(
				Constants.preferences_key_userUnicode, ""));

	}

	/**
	 * Two view types let ListView recycle only rows with the same layout, so the inflation done
	 * only for a null convertView always matches the row's type.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		// Type 1 means the message came from the target and uses message_item_layout; type 0, any
		// other sender, uses message_item_layout_right.
		return getItem(position).getUid().equals(target.getUid()) ? 1 : 0;
	}

	public View createViewFromResource(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				convertView = mInflater.inflate(
						R.layout.message_item_layout_right, null);
				
			} else {
				convertView = mInflater.inflate(R.layout.message_item_layout,
						null);
				
			}

			holder = new ViewHolder();
			holder.headImage = (CircularImage) convertView
					.findViewById(R.id.iv_head_photo);
			holder.contentLayout = convertView
					.findViewById(R.id.ll_content_layout);
			holder.sendTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.senderName = (TextView) convertView
					.findViewById(R.id.tv_sender_name);
			holder.messageContent = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			holder.messagePicture = (RoundConorImage) convertView
					.findViewById(R.id.iv_message_picture);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (getItemViewType(position) == 0) {
			ImageLoader.getInstance().displayImage(self.getAvatar(),
					holder.headImage, MainApplication.headImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(target.getAvatar(),
					holder.headImage, MainApplication.headImageOptions);
		}

		MessageModel message = getItem(position);

		// Midnight today, found by formatting and re-parsing the date, separates messages sent
		// today, shown as HH:mm, from older ones, shown as MM-dd.
		Date newTime = new Date(); 
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");   
		String todayStr = format.format(newTime); 
		Date today = null;
		try {
			today = format.parse(todayStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (message.getSend_time() != null) {
			if (today.getTime() - message.getSend_time().getTime() <= 0) {
				SimpleDateFormat f = new SimpleDateFormat("HH:mm");
				String time = f.format(message.getSend_time());
				holder.sendTime.setText(time);
			} else {
				SimpleDateFormat f = new SimpleDateFormat("MM-dd");
				String time = f.format(message.getSend_time());
				holder.sendTime.setText(time);
			}
		}

		if (getItemViewType(position) == 0) {
			holder.senderName.setText(self.getName());
			ImageLoader.getInstance().displayImage(self.getAvatar(),
					holder.headImage, MainApplication.headImageOptions);
		} else {
			holder.senderName.setText(target.getName());
			ImageLoader.getInstance().displayImage(target.getAvatar(),
					holder.headImage, MainApplication.headImageOptions);
		}

		final String url;
		// For image messages just sent, getType holds the local URI. Otherwise (type null or "1")
		// the URL is the text between the tags. Example: "<img>a.png</img>" has length 16; dropping 5 characters
		// leaves "a.png</img>", and keeping 16 - 11 = 5 characters gives "a.png".
		if (message.getMessage().startsWith("<img>")) {
			if (message.getType() != null && !"1".equals(message.getType())) {
				url=message.getType();
			} else {
				// 去掉 "<img>" 与 "</img>" 标签
				url=message.getMessage().substring(5).substring(0,message.getMessage().length()-11);
			}
			ImageLoader.getInstance().displayImage(url,
					holder.messagePicture,MainApplication.commonImageOptions);
			
			holder.messageContent.setVisibility(View.GONE);
			holder.messagePicture.setVisibility(View.VISIBLE);
			// url is final, so the listener opens RotationSampleActivity with this bind's image
			// under the imageUrl extra.
			holder.messagePicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, RotationSampleActivity.class);
					intent.putExtra("imageUrl",url);
					mContext.startActivity(intent);
				}
			});
		} else {
			// Both branches set the visibility of both views because rows are reused between text
			// and image messages of the same type.
			holder.messageContent.setText(message.getMessage());
			holder.messagePicture.setVisibility(View.GONE);
			holder.messageContent.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	@Override
	public MessageModel getItem(int position) {
		// Reverses the order: with 5 entities, position 0 reads index 4 and position 4 reads index
		// 0. getItemViewType and createViewFromResource both go through this.
		return entityList.get(entityList.size() - position - 1);
	}

	class ViewHolder {
		CircularImage headImage;
		View contentLayout;
		TextView sendTime;
		TextView senderName;
		TextView messageContent;
		RoundConorImage messagePicture;
	}
}
