/*
 * Binds SourceVO search results to a simple row showing the company name and an avatar loaded
 * asynchronously through ImageLoader with the shared head-image options. It has none of the
 * contact lists' sort-letter headers, swipe actions or request buttons. The description view is
 * looked up but never filled.
 */
package com.vallevan.qiyuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.SourceVO;

public class SourceSearchAdapter extends BasePullListAdapter<SourceVO> {

    public SourceSearchAdapter(BaseFragmentActivity context) {
        super(context);
    }

    @Override
    public View createViewFromResource(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag. Scrolling reuses
        // them without further findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_search_item_layout, null);
            holder = new ViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.iv_contact_photo);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.userDesc = (TextView) convertView.findViewById(R.id.tv_contact_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SourceVO source = getItem(position);
        holder.userName.setText(source.getCompany_name());
        ImageLoader.getInstance().displayImage(source.getHeadcon(), holder.headView,
                MainApplication.headImageOptions);
        return convertView;
    }

    class ViewHolder {
        ImageView headView;
        TextView userName;
        TextView userDesc;
    }
}
