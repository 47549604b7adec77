/*
 * Binds each row of a pulled list of needs: title, short HTML description and publish time. It
 * also wires a message button that opens ChatActivity for that need, passing its need_id as
 * sourceId together with the need source type.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.activity.ChatActivity;
import com.vallevan.qiyuan.entity.NeedModel;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;

public class NeedListAdapter extends BasePullListAdapter<NeedModel> {

	public NeedListAdapter(BaseFragmentActivity mContext) {
		super(mContext);
	}

	public View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.need_item_layout, null);
			holder = new ViewHolder();
			holder.needImage = (ImageView) convertView
					.findViewById(R.id.iv_need_photo);
			holder.message = (ImageButton) convertView
					.findViewById(R.id.btn_message);
			holder.needName = (TextView) convertView
					.findViewById(R.id.tv_need_name);
			holder.needDescSimple = (TextView) convertView
					.findViewById(R.id.tv_need_desc);
			holder.needImportant = (TextView) convertView
					.findViewById(R.id.tv_need_important);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener set below captures this row's need; the listener is replaced
		// on each bind, so a recycled row opens the chat for its current item.
		final NeedModel need = getItem(position);
		holder.needName.setText(need.getTitle());
		if (need.getSimple() != null) {
			// The short description is rendered as HTML, and a null one is set to empty text so a
			// recycled row does not keep the previous need's text.
			holder.needDescSimple.setText(Html.fromHtml(need.getSimple()));
		} else {
			holder.needDescSimple.setText("");
		}
		holder.message.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sourceId", need.getNeed_id());
				intent.putExtra("sourceType", Constants.SOURCE_TYPE_NEED);
				MethodUtils.startActivity(mContext, ChatActivity.class, intent);
			}
		});
		// The field named needImportant shows the publish time string.
		holder.needImportant.setText(need.getPublish_time());
		return convertView;
	}

	class ViewHolder {
		ImageView needImage;
		ImageButton message;
		TextView needName;
		TextView needDescSimple;
		TextView needImportant;
	}

}
