/*
 * Lists contacts with alphabetical section headers. A row's section is the character code of its
 * sort letter's first character. getPositionForSection scans for the first row whose upper-cased
 * first character matches, and the header text shows only on that first row.
 */
package com.vallevan.qiyuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.ContactInfoModel;

public class ContactListAdapter extends BasePullListAdapter<ContactInfoModel> implements SectionIndexer {

	public ContactListAdapter(BaseFragmentActivity mContext) {
		super(mContext);
	}

	@Override
	public View createViewFromResource(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_item_layout, null);
			holder = new ViewHolder();
			holder.headView = (ImageView) convertView.findViewById(R.id.iv_contact_photo);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.userDesc = (TextView) convertView.findViewById(R.id.tv_contact_desc);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.line_catalog = convertView.findViewById(R.id.line_catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactInfoModel user = getItem(position);

		// Rows with an empty or null sort letter leave the catalog views as the recycled row had
		// them.
		if (user.getSort_letter() != null && user.getSort_letter().length() > 0) {
			int section = getSectionForPosition(position);
			// For letters A, A, B: position 1 has section 65, which is first found at 0, so its
			// header is hidden. Position 2 has section 66, found at 2, so it shows "B".
			if (position == getPositionForSection(section)) {
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.line_catalog.setVisibility(View.GONE);
				holder.tv_catalog.setText(user.getSort_letter());
			} else {
				holder.tv_catalog.setVisibility(View.GONE);
				holder.line_catalog.setVisibility(View.GONE);
			}
		}
		holder.userName.setText(user.getName());
		holder.userDesc.setText(user.getSelf_sign());
		ImageLoader.getInstance().displayImage(user.getAvatar(), holder.headView, MainApplication.headImageOptions);
		return convertView;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		// The character is not upper-cased here. A lowercase "a" gives 97, which never matches an
		// upper-cased scan, so its header stays hidden.
		return getItem(position).getSort_letter().charAt(0);
	}

	/**
	 * 根据分类的首字母获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Any exception during the scan is swallowed and treated as not found (-1).
		try {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = getItem(i).getSort_letter();
				if (sortStr == null || sortStr.length() == 0) {
					continue;
				}
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;

	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied. Only the position and section mapping is used.
		return null;
	}

	class ViewHolder {
		ImageView headView;
		TextView userName;
		TextView userDesc;
		TextView tv_catalog;
		View line_catalog;
	}

}
