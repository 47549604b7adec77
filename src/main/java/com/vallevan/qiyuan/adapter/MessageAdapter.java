/*
 * Binds each contact conversation row of a swipeable list: avatar, name, time of the last message,
 * a preview of its text and an unread badge. Swipe open and close state lives in mItemManger. Each
 * bind registers the row with it, and every swipe-interface method forwards to it. Tapping a row's
 * delete button starts a RspRequestThread with request code 21 and shows dialog 0. The reply goes
 * to a Handler made in that click, which closes and removes the row on success and then tries to
 * dismiss the dialog.
 */
package com.vallevan.qiyuan.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BasePullListAdapter<ContactInfoModel> implements
		SwipeItemMangerInterface, SwipeAdapterInterface {
	
	/**
	 * Built with this adapter so the swipe library can call back into it, for example through
	 * getSwipeLayoutResourceId, to find each row's SwipeLayout.
	 */
	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);
	public MessageAdapter(BaseFragmentActivity mContext) {
		super(mContext);
	}
	public View createViewFromResource(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mymessage_item_layout,
					null);
			holder = new ViewHolder();
			holder.linkmanImage = (ImageView) convertView
					.findViewById(R.id.iv_linkman_photo);
			holder.linkmanName = (TextView) convertView
					.findViewById(R.id.tv_linkman_name);
			holder.messageTime = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.messageContent = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
			holder.messageUnreaded = (TextView) convertView
					.findViewById(R.id.tv_message_unread);
			holder.delete = (Button) convertView.findViewById(R.id.btn_delete);
			
			convertView.setTag(holder);
			// A freshly inflated row is registered with the swipe manager, while a recycled one is
			// rebound through updateConvertView, so the open or closed state follows the new
			// position rather than the reused view.
			mItemManger.initialize(convertView,position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			mItemManger.updateConvertView(convertView,position);
		}
		ContactInfoModel messageContact = getItem(position);
		holder.linkmanName.setText(messageContact.getName());
		
		ImageLoader.getInstance().displayImage(messageContact.getAvatar(), holder.linkmanImage,
				MainApplication.headImageOptions);
		
		// Formatting now as yyyy-MM-dd and parsing it back gives midnight at the start of today,
		// which is used below to tell today's messages from older ones.
		Date newTime = new Date(); 
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");   
		String todayStr = format.format(newTime); 
		Date today = null;
		try {
			today = format.parse(todayStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (messageContact.getUpdated_on_utc() != null) {
			// A timestamp at or after that midnight makes the difference zero or negative and
			// shows only the clock, such as 09:30; anything earlier shows year, month and day
			// instead.
			if (today.getTime() - messageContact.getUpdated_on_utc().getTime() <= 0) {
				SimpleDateFormat f = new SimpleDateFormat("HH:mm");
				String time = f.format(messageContact.getUpdated_on_utc());
				holder.messageTime.setText(time);
			} else {
				SimpleDateFormat f = new SimpleDateFormat("yy/MM/dd");
				String time = f.format(messageContact.getUpdated_on_utc());
				holder.messageTime.setText(time);
			}
		}
		
		// Text that starts with the <img> tag is an image message, so a fixed label is shown
		// instead of the raw markup.
		if (messageContact.getMessage_text() != null && messageContact.getMessage_text().startsWith("<img>")) {
			holder.messageContent.setText("图片");
		} else {
			holder.messageContent.setText(messageContact.getMessage_text());
		}
		
		int count = 0;
		// A missing or non-numeric count leaves count at 0 and hides the badge; "150" shows as 99+
		// and "7" shows as 7.
		try {
			count = Integer.parseInt(messageContact.getMessage_count());
		} catch (Exception e) {
		}
		if (count > 0) {
			holder.messageUnreaded.setVisibility(View.VISIBLE);
			if (count > 99) {
				holder.messageUnreaded.setText("99+");
			} else {
				holder.messageUnreaded.setText(messageContact.getMessage_count());
			}
		} else {
			holder.messageUnreaded.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so a recycled row deletes the contact at its
		// current position.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Created inside onClick on the UI thread, so handleMessage runs there and may
				// change the list; it reacts only to what 21, the same code the thread is started
				// with.
				Handler mHandler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 21:
							switch (msg.arg1) {
							case RspRequestThread.REQUEST_DATA_SUCCESS:
								closeItem(position);
								removeItem(position);
								notifyDataSetChanged();
								break;
							case RspRequestThread.REQUEST_DATA_FAIL:
								RspRequestThread.optErrorResult(mContext, msg.obj);
								break;
							}
							// Runs after either outcome; dismissDialog throws
							// IllegalArgumentException when dialog 0 was never shown, and catching
							// it keeps the handler from crashing.
							try {
								mContext.dismissDialog(0);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
						}
					}
				};
				Map<String, String> map = MethodUtils.getImeiMap(mContext);
				map.put("sendman_code", getItem(position).getUid());
				RspRequestThread thread = new RspRequestThread(21, map,
						mHandler, mContext);
				thread.start();
				mContext.showDialog(0);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView linkmanName;
		ImageView linkmanImage;
		TextView messageContent;
		TextView messageTime;
		SwipeLayout swipe;
		TextView messageUnreaded;
		Button delete;
	}

	/**
	 * Tells the swipe manager which child id in each row is the SwipeLayout; the overrides that
	 * follow only forward to mItemManger.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}

	@Override
	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}

	@Override
	public SwipeItemMangerImpl.Mode getMode() {
		return mItemManger.getMode();
	}

	@Override
	public void setMode(SwipeItemMangerImpl.Mode mode) {
		mItemManger.setMode(mode);
	}
}
