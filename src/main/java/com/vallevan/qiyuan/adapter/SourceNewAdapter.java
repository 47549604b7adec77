/*
 * Binds SourceVO rows that each offer an accept button and a swipe-revealed delete button, plus
 * the same sort-letter catalog headers used by the other contact list. Swipe open and closed state
 * lives in the SwipeItemMangerImpl. Each bound view is registered with it, and the interface
 * methods below delegate to it. Both buttons build a parameter map from MethodUtils.getImeiMap,
 * start a RspRequestThread with a request code, show dialog 0 and wait for a Handler to receive
 * the result. On success the row at the bound position is removed and the list is redrawn. The
 * accept path reads its parameter from the list given to setMoreList, so that list must be set
 * before a user taps accept.
 */
package com.vallevan.qiyuan.adapter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.SourceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.CircularImage;

import java.util.List;
import java.util.Map;

public class SourceNewAdapter extends BasePullListAdapter<SourceVO> implements
		SwipeItemMangerInterface, SwipeAdapterInterface, SectionIndexer {
	/**
	 * Called with 0 after an accept request succeeds.
	 */
	private JionAcceptLister mlistner;
	/**
	 * A second list indexed by the same positions as the adapter's items. Only the accept handler
	 * reads it.
	 */
	private List<SourceVO> more_list;

	public SourceNewAdapter(BaseFragmentActivity context,
			JionAcceptLister listner) {
		super(context);
		mContext = context;
		mlistner = listner;
	}

	/**
	 * Stores the list by reference and logs its size, so a null argument throws at the log call.
	 */
	public void setMoreList(List<SourceVO> list) {
		more_list = list;
		Log.e("LOG_TAG", "sourcenewadapter:"+more_list.size());
	}

	@Override
	public View createViewFromResource(final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_new_item_layout,
					null);
			holder = new ViewHolder();
			holder.tv_catalog = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			holder.line_catalog = convertView.findViewById(R.id.line_catalog);
			holder.headView = (CircularImage) convertView
					.findViewById(R.id.iv_contact_photo);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			holder.userDesc = (TextView) convertView
					.findViewById(R.id.tv_contact_desc);
			holder.agree = (TextView) convertView.findViewById(R.id.btn_agree);
			holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
			holder.delete = (Button) convertView.findViewById(R.id.btn_delete);

			convertView.setTag(holder);
			// A fresh row is registered with the swipe manager. Recycled rows are updated to the
			// new position instead, so open or closed state follows the position rather than the
			// view.
			mItemManger.initialize(convertView, position);

		} else {
			holder = (ViewHolder) convertView.getTag();
			mItemManger.updateConvertView(convertView, position);
		}

		final SourceVO source = getItem(position);
		Log.e("LOG_TAG", "sourcenewadapter userAvatar1:" + source.getHeadcon());

		if (null != source.getSort_letter()
				&& source.getSort_letter().length() > 0) {
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.tv_catalog.setVisibility(View.VISIBLE);
				// Unlike SourceListAdapter, the divider is shown together with the header at the
				// top of each letter group.
				holder.line_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText(source.getSort_letter());
			} else {
				holder.tv_catalog.setVisibility(View.GONE);
				holder.line_catalog.setVisibility(View.GONE);
			}
		}
		holder.userName.setText(source.getCompany_name());
		String userAvatar = source.getHeadcon();
		Log.e("LOG_TAG", "sourcenewadapter userAvatar2:" + userAvatar);

		ImageLoader.getInstance().displayImage(userAvatar, holder.headView,
				MainApplication.headImageOptions);
		// The app-wide MainApplication.sourceStatus sets the mode for every row at once. A value
		// of 1 shows a waiting label and clears the click listener; any other value shows the
		// accept button. The listener must be set or cleared on every bind because views are
		// recycled.
		if (MainApplication.sourceStatus == 1) {
			holder.agree.setText("等待中");
			holder.agree.setTextColor(mContext.getResources().getColor(
					R.color.color_7c));
			holder.agree.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent));
			holder.agree.setOnClickListener(null);
			holder.userDesc.setText("等待对方同意");

		} else {
			holder.agree.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.agree.setBackgroundColor(mContext.getResources().getColor(
					R.color.backgroud));
			holder.agree.setText("接受");
			holder.agree.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.userDesc.setText("请求加你为车队资源");
			holder.agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Handler is created on the UI thread during the click, so handleMessage
					// runs there and can change the adapter. It reacts only to code 54, the same
					// code given to the request thread below.
					Handler mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 54:
								switch (msg.arg1) {
								case RspRequestThread.REQUEST_DATA_SUCCESS:
									String ret = String.valueOf(msg.obj);
									Log.e("LOG_TAG",
											"Sourcenew adapter dealwithing success:"
													+ ret);
									// position is the value captured when this row was bound. The
									// item removed is whichever one sits at that index when the
									// response arrives.
									removeItem(position);
									notifyDataSetChanged();
									mlistner.onJionAcceptListner(0);
									break;
								case RspRequestThread.REQUEST_DATA_FAIL:
									RspRequestThread.optErrorResult(mContext,
											msg.obj);
									break;
								}
								// Dialog 0 is dismissed after either outcome. dismissDialog throws
								// IllegalArgumentException when that dialog was never shown; that
								// exception is caught and logged.
								try {
									mContext.dismissDialog(0);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}

								break;
							default:
								break;
							}

						}
					};
					Map<String, String> map = MethodUtils.getImeiMap(mContext);
					// Reads the resource object from more_list rather than from the adapter's own
					// items, so both lists must share indices. If more_list is null or shorter
					// than the adapter, this line throws.
					map.put("resource", more_list.get(position).getObject()
							.toString());
					new RspRequestThread(
							54, map,
							mHandler, mContext).start();
					// The progress dialog is shown right after the thread starts. The handler
					// dismisses it once the result arrives.
					mContext.showDialog(0);

				}
			});
		}

		// Delete is rebound on every call, whatever the value of sourceStatus. It sends the item's
		// ru_id with request code 55.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 55:

							switch (msg.arg1) {
							case RspRequestThread.REQUEST_DATA_SUCCESS:
								// The swiped-open row is closed before the item is removed and the
								// list redrawn.
								closeItem(position);
								removeItem(position);
								notifyDataSetChanged();
								break;
							case RspRequestThread.REQUEST_DATA_FAIL:
								RspRequestThread.optErrorResult(mContext,
										msg.obj);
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
				map.put("ru_id", getItem(position).getRu_id());
				new RspRequestThread(55, map,
						mHandler, mContext).start();
				mContext.showDialog(0);
			}
		});
		return convertView;
	}

	// swipelayout
	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row returns the same SwipeLayout id, which the swipe manager uses to find the
		// layout inside each row.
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

	class ViewHolder {
		CircularImage headView;
		TextView userName;
		TextView userDesc;
		TextView tv_catalog;
		View line_catalog;
		TextView agree;
		SwipeLayout swipe;
		Button delete;
	}

	@Override
	public int getSectionForPosition(int position) {
		return getItem(position).getSort_letter().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Uses the same first-match scan as SourceListAdapter but has no exception guard, so a
		// failing getItem propagates to the caller. Returns -1 when no uppercased first letter
		// equals section.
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
		return null;
	}

	/**
	 * Implemented by the host to react after an accept succeeds. The adapter passes 0 here rather
	 * than a row index.
	 */
	public interface JionAcceptLister {
		public abstract void onJionAcceptListner(int position);
	}

}
