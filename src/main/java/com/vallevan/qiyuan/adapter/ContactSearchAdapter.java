/*
 * Binds contact search results into rows showing name, self-description and avatar. Inflated rows
 * are reused through a ViewHolder kept in each view's tag, and row data is read from the base
 * adapter through getItem.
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
import com.vallevan.qiyuan.entity.ContactInfoModel;

public class ContactSearchAdapter extends BasePullListAdapter<ContactInfoModel> {

  public ContactSearchAdapter(BaseFragmentActivity mContext) {
    super(mContext);
  }

  @Override
  public View createViewFromResource(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Only a freshly inflated row looks up its child views; a recycled row reads them back from
    // its tag.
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

    ContactInfoModel user = getItem(position);

    holder.userName.setText(user.getName());
    holder.userDesc.setText(user.getSelf_sign());

    // Universal Image Loader loads the avatar URL into the row's image, using the app's shared
    // head-image display options.
    ImageLoader.getInstance().displayImage(user.getAvatar(), holder.headView, MainApplication.headImageOptions);

    return convertView;
  }

  class ViewHolder {
    ImageView headView;
    TextView userName;
    TextView userDesc;
  }

}
