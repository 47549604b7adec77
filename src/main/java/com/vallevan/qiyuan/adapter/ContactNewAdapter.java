/*
 * Shows a contact-request list whose rows can be swiped open to reveal a delete button, grouped
 * under letter headers. Rows that are not pending also get an agree button. createViewFromResource
 * drives everything: it registers each row with the swipe item manager, uses the two section
 * methods to decide whether the row starts a letter group, and wires the agree and delete buttons.
 * Each button starts a RspRequestThread and shows dialog 0. A Handler built inside the click then
 * removes the row on success or reports the error, and dismisses the dialog in both cases. The
 * swipe interface methods all delegate to mItemManger.
 */
package com.vallevan.qiyuan.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.CircularImage;

import java.util.List;
import java.util.Map;

public class ContactNewAdapter extends BasePullListAdapter<ContactInfoModel> implements
    SwipeItemMangerInterface, SwipeAdapterInterface, SectionIndexer {

  /**
   * Tracks which rows are swiped open by position, so open state is kept apart from the recycled
   * views; this adapter is passed in as the source of the swipe layout id.
   */
  protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

  public ContactNewAdapter(BaseFragmentActivity mContext) {
    super(mContext);
    this.mContext = mContext;
  }

  @Override
  public View createViewFromResource(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.contact_new_item_layout, null);
      holder = new ViewHolder();
      holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
      holder.line_catalog = convertView.findViewById(R.id.line_catalog);
      holder.headView = (CircularImage) convertView.findViewById(R.id.iv_contact_photo);
      holder.userName = (TextView) convertView.findViewById(R.id.tv_contact_name);
      holder.userDesc = (TextView) convertView.findViewById(R.id.tv_contact_desc);
      holder.agree = (TextView) convertView.findViewById(R.id.btn_agree);
      holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
      holder.delete = (Button) convertView.findViewById(R.id.btn_delete);

      convertView.setTag(holder);
      // A fresh row is registered with the manager, while a recycled one is rebound to its new
      // position, so open state follows the position rather than the view object.
      mItemManger.initialize(convertView, position);
    } else {
      holder = (ViewHolder) convertView.getTag();
      mItemManger.updateConvertView(convertView, position);
    }

    ContactInfoModel user = getItem(position);

    // Rows with a null or empty sort letter skip this block and keep the header visibility the
    // recycled row already had; the check also keeps getSectionForPosition from calling charAt(0)
    // on an empty string.
    if (user.getSort_letter() != null && user.getSort_letter().length() > 0) {
      int section = getSectionForPosition(position);
      // The header shows only on the first row of a letter group. Example: letters A, A, B at
      // positions 0 to 2; position 2 gives section 66 ('B'), and getPositionForSection(66) returns
      // 2, so the header shows; position 1 gives 65, which first matches at 0, so the header
      // hides.
      if (position == getPositionForSection(section)) {
        holder.tv_catalog.setVisibility(View.VISIBLE);
        holder.line_catalog.setVisibility(View.VISIBLE);
        holder.tv_catalog.setText(user.getSort_letter());
      } else {
        holder.tv_catalog.setVisibility(View.GONE);
        holder.line_catalog.setVisibility(View.GONE);
      }
    }
    holder.userName.setText(user.getName());
    holder.userDesc.setText(user.getSelf_sign());
    // Status "0" turns the button into a grey, transparent "waiting" label, and the description
    // says the other side has not agreed yet. Any other status, including null, shows the agree
    // button. The listener is cleared so a recycled row does not keep an earlier binding's click.
    if ("0".equals(user.getRequest_status())) {
      holder.agree.setText("等待中");
      holder.agree.setTextColor(mContext.getResources().getColor(R.color.color_7c));
      holder.agree.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
      holder.agree.setOnClickListener(null);
      holder.userDesc.setText("等待对方同意");
    } else {
      holder.agree.setText("同意");
      holder.agree.setTextColor(mContext.getResources().getColor(R.color.white));
      holder.agree.setBackgroundResource(R.drawable.button_message);
      holder.userDesc.setText("请求添加你为联系人");
      holder.agree.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          // Built inside onClick, which runs on the main thread, so this handler's messages arrive
          // there only after onClick returns and showDialog(0) has run.
          Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
              switch (msg.what) {
                case 37:
                  switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                      // position is the value captured when this row was bound; the listeners are
                      // set again on every bind, so it matches the row that was clicked.
                      removeItem(position);
                      notifyDataSetChanged();
                      break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                      RspRequestThread.optErrorResult(mContext, msg.obj);
                      break;
                    default:
                      break;
                  }
                  // Activity.dismissDialog throws IllegalArgumentException if dialog 0 was never
                  // shown through showDialog, so the error is printed and handling of the reply
                  // still finishes.
                  try {
                    mContext.dismissDialog(0);
                  } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                  }
                  break;
              }
            }

          };
          Map<String, String> map = MethodUtils.getImeiMap(mContext);
          // The request carries the device map from getImeiMap plus this contact's uid; the reply
          // returns to mHandler tagged with the same code 37.
          map.put("uid", getItem(position).getUid());
          new RspRequestThread(37, map, mHandler, mContext).start();
          mContext.showDialog(0);
        }
      });
    }

    holder.delete.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        Handler mHandler = new Handler() {

          @Override
          public void handleMessage(Message msg) {
            switch (msg.what) {
              case 38:
                switch (msg.arg1) {
                  case RspRequestThread.REQUEST_DATA_SUCCESS:
                    // The swipe at this position is closed before the row is removed, so the
                    // manager stops marking this position open before another row moves into it.
                    closeItem(position);
                    removeItem(position);
                    notifyDataSetChanged();
                    break;
                  case RspRequestThread.REQUEST_DATA_FAIL:
                    RspRequestThread.optErrorResult(mContext, msg.obj);
                    break;
                  default:
                    break;
                }
                try {
                  mContext.dismissDialog(0);
                } catch (IllegalArgumentException e) {
                  e.printStackTrace();
                }
                break;
            }
          }

        };
        Map<String, String> map = MethodUtils.getImeiMap(mContext);
        map.put("uid", getItem(position).getUid());
        new RspRequestThread(38, map, mHandler, mContext).start();
        mContext.showDialog(0);
      }

    });

    return convertView;
  }

  class ViewHolder {
    TextView tv_catalog;
    View line_catalog;
    CircularImage headView;
    TextView userName;
    TextView userDesc;
    TextView agree;
    SwipeLayout swipe;
    Button delete;
  }

  @Override
  public int getSwipeLayoutResourceId(int position) {
    // Gives the item manager the id it uses to find the SwipeLayout inside each row.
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

  /**
   * Uses the character code of the first sort letter as the section, e.g. 66 for "B". It needs a
   * non-empty sort letter, which getView checks before calling.
   */
  @Override
  public int getSectionForPosition(int position) {
    return getItem(position).getSort_letter().charAt(0);
  }

  @Override
  public int getPositionForSection(int section) {
    // Linear scan for the first row whose upper-cased first sort letter equals section; rows
    // without a sort letter are skipped. Example: rows "a", "b" and section 66 give index 1. It
    // returns -1 when no row matches.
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
    return -1;
  }

  @Override
  public Object[] getSections() {
    // No section array is supplied; only the two position mappings above are implemented.
    return null;
  }

}
