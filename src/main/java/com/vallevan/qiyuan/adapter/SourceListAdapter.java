/*
 * Binds each SourceVO to a contact row that shows an avatar, the company name and, on the first
 * row of each sort-letter group, a catalog header. The header is chosen in createViewFromResource.
 * It asks getSectionForPosition for the row's letter code and getPositionForSection for the first
 * row with that code, and shows the header only when the two positions match. Items with the same
 * sort letter therefore need to be adjacent for each group to get one header at its top.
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
import com.vallevan.qiyuan.entity.SourceVO;

public class SourceListAdapter extends BasePullListAdapter<SourceVO> implements SectionIndexer {

	public SourceListAdapter(BaseFragmentActivity context) {
		super(context);
	}

	@Override
	public View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once, when the row is first inflated, and cached in the tag.
		// Recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_item_layout, null);
			holder = new ViewHolder();
			holder.headView = (ImageView) convertView
					.findViewById(R.id.iv_contact_photo);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			holder.userDesc = (TextView) convertView
					.findViewById(R.id.tv_contact_desc);
			holder.tv_catalog = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			holder.line_catalog = convertView.findViewById(R.id.line_catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SourceVO source = getItem(position);

		// Rows without a sort letter skip this block. Their header and divider keep whatever
		// visibility the recycled view last had.
		if (null != source.getSort_letter() && source.getSort_letter().length() > 0) {
			int section = getSectionForPosition(position);
			// Example: letters A, A, B give section 65 for rows 0 and 1. getPositionForSection(65)
			// returns 0, so only row 0 shows an A header. Row 2 is the first B, so it shows B.
			if (position == getPositionForSection(section)) {
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.line_catalog.setVisibility(View.GONE);
				holder.tv_catalog.setText(source.getSort_letter());
			} else {
				holder.tv_catalog.setVisibility(View.GONE);
				holder.line_catalog.setVisibility(View.GONE);
			}
		}
		String userAvatar = source.getHeadcon();
		ImageLoader.getInstance().displayImage(userAvatar, holder.headView,
				MainApplication.headImageOptions);
		holder.userName.setText(source.getCompany_name());

		return convertView;
	}

	class ViewHolder {
		ImageView headView;
		TextView userName;
		TextView userDesc;
		TextView tv_catalog;
		View line_catalog;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character of the sort letter as its char code, so 'B' gives 66. A null
		// or empty sort letter throws here, which is why createViewFromResource checks it first.
		return getItem(position).getSort_letter().charAt(0);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// 遍历所有的好友
		try {
			// Scans every item in order and compares each uppercased first letter with the section
			// code. Returns -1 when nothing matches or when a lookup throws.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = getItem(i).getSort_letter();
				if (sortStr == null || sortStr.length() == 0) {
					continue;
				}
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
		} catch (Exception e) {
			return -1;
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied, so callers get null instead of an array.
		return null;
	}
}
