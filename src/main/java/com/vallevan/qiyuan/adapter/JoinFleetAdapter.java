/*
 * Lists fleets from SourceVO entries with company name, contact, phone and logo, each row with an
 * apply button. A click sends request 80 with the stored user id and records the clicked row in
 * positioned. When the reply reaches mhandler, an exce_count above zero shows a toast; otherwise
 * the row's res_id goes to the OnJionFleetListener given by the caller. setEntityList only
 * replaces the list, so refresh must be called after it to redraw.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.SourceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinFleetAdapter extends BaseAdapter {
  private ArrayList<SourceVO> mList;
  private ViewHoder viewHoder;
  private Context mContext;
  private Map<String, String> map;
  /**
   * Row of the latest apply click; mhandler reads it when a reply arrives to pick which res_id
   * goes to the listener.
   */
  private int positioned;
  OnJionFleetListener mlistener;

  public JoinFleetAdapter(Context context, ArrayList<SourceVO> list, OnJionFleetListener listener) {
    mContext = context;
    mList = list;
    mlistener = listener;
    mFlater = LayoutInflater.from(mContext);
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public void setEntityList(ArrayList<SourceVO> list) {
    mList = list;
  }

  public void refresh() {
    this.notifyDataSetChanged();
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    if (view == null) {
      viewHoder = new ViewHoder();
      view = mFlater.inflate(R.layout.joinfleet_item_layout, null);
      viewHoder.mHeadCon = (ImageView) view.findViewById(R.id.iv_joinfleet);
      viewHoder.mConpanyName = (TextView) view.findViewById(R.id.tv_joinfleet_companyname);
      viewHoder.mContact = (TextView) view.findViewById(R.id.tv_joinfleet_contact);
      viewHoder.mTel = (TextView) view.findViewById(R.id.tv_joinfleet_tel);
      viewHoder.mApply = (LinearLayout) view.findViewById(R.id.ll_joinfleet_apply);
      view.setTag(viewHoder);
    } else {
      viewHoder = (ViewHoder) view.getTag();
    }
    viewHoder.mConpanyName.setText(mList.get(position).getCompany_name());
    viewHoder.mContact.setText(mList.get(position).getHeads_name());
    viewHoder.mTel.setText(mList.get(position).getTelnumber());
    viewHoder.mApply.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The uid comes from the "userUnicode" entry in DataHelper, or is null if nothing is
        // stored.
        String Uid = DataHelper.getInstance(mContext).getString("userUnicode", null);
        Map<String, String> map = MethodUtils.getImeiMap(mContext);
        map.put("uid", Uid);
        // The cast requires the constructor's context to be a FragmentActivity; any other context
        // makes this click throw ClassCastException.
        new RspRequestThread(80, map, mhandler, (FragmentActivity) mContext)
            .start();
        positioned = position;
        Log.e("LOG_TAG", positioned + "");
      }
    });
    ImageLoader.getInstance().displayImage(mList.get(position).getHeadcon(), viewHoder.mHeadCon,
        MainApplication.headImageOptions);
    return view;
  }

  class ViewHoder {
    private ImageView mHeadCon;
    private TextView mConpanyName;
    private TextView mContact;
    private TextView mTel;
    private LinearLayout mApply;
  }

  private LayoutInflater mFlater;

  /**
   * Handler() binds to the looper of the thread that builds the adapter. msg.what is matched
   * against the same code 80 sent from the click.
   */
  Handler mhandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 80:
          switch (msg.arg1) {
            case RspRequestThread.REQUEST_DATA_SUCCESS:
              // A success reply without a body does nothing.
              if (msg.obj != null) {
                String ret = String.valueOf(msg.obj);
                Log.e("LOG_TAG", "this is userinfofragment check the task:" + ret.toString());
                try {
                  JSONObject jb = new JSONObject(ret);
                  // Example: {"exce_count":2} shows the toast, and {"exce_count":0} calls the
                  // listener. A missing or non-numeric exce_count throws JSONException, which is
                  // printed and ends handling.
                  int number = jb.getInt("exce_count");
                  if (number > 0) {
                    // The toast asks the user to finish all outstanding tasks before joining a
                    // fleet.
                    Toast.makeText(mContext, "您还有未完成的任务，请将任务全部完成后再加入车队", Toast.LENGTH_SHORT).show();
                  } else {
                    Log.e("LOG_TAG", positioned + "");
                    mlistener.onJionFleetListner(mList.get(positioned).getRes_id());
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }

              }
              break;
            case RspRequestThread.REQUEST_DATA_FAIL:
              // A failed check is only logged; the user sees no message and the listener is not
              // called.
              Log.e("LOG_TAG", "校验任务是否全部完成失败");

              break;
          }
          break;
      }
    }
  };

  /**
   * Receives the res_id of the clicked fleet once the reply reports no unfinished tasks.
   */
  public interface OnJionFleetListener {
    public void onJionFleetListner(String res_id);

  }

}
