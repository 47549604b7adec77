/*
 * Fills each cell of an image picker grid from a file name in mDirPath and lets the user toggle
 * cells into mSelectedImage, which stores full paths of the form dirPath/name. The number of picks
 * is capped by IMAGE_COUNT and by IMAGE_COUNT minus hasUploadCount, and a toast appears when a cap
 * blocks a new pick. getList hands the live selection list to the caller.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MyPhotoGalleryAdapter extends CommonAdapter<String> {
	/**
	 * Static, so the cap of 1 is shared by every instance; hasUploadCount is set only by the
	 * five-argument constructor and stays 0 otherwise.
	 */
	private static int IMAGE_COUNT = 1;
	private String mDirPath;
	public List<String> mSelectedImage = new LinkedList<String>();
	private int hasUploadCount;
	private Context context;

	public MyPhotoGalleryAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
		this.mDirPath = dirPath;
	}

	public MyPhotoGalleryAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath, int count) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
		this.mDirPath = dirPath;
		this.hasUploadCount = count;
	}

	@Override
	public void convert(ViewHolder helper, final String item) {

		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.hideImage(R.id.id_item_select);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper
				.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper
				.getView(R.id.id_item_select);

		// Cells are recycled, so the placeholder image, the hidden mark and the cleared overlay
		// reset any state left by the previous file before the selection is reapplied below.
		mImageView.setColorFilter(null);

		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// With the cap at 1 and nothing uploaded, the first tap on an empty selection adds
				// the cell and darkens it. Once one path is held, tapping it again removes it, and
				// tapping any other cell shows the limit toast.
				if (mSelectedImage.size() < IMAGE_COUNT
						&& mSelectedImage.size() < IMAGE_COUNT
								- hasUploadCount) {
					// 是否包括该图片的路径
					if (mSelectedImage.contains(mDirPath + "/" + item)) {
						mSelectedImage.remove(mDirPath + "/" + item);
						mSelect.setVisibility(View.GONE);
						mImageView.setColorFilter(null);
					} else {
						// 未被选择，添加,同时背景变暗
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setVisibility(View.VISIBLE);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				} else if (mSelectedImage.size() == IMAGE_COUNT
						|| mSelectedImage.size() == IMAGE_COUNT
								- hasUploadCount) {
					if (mSelectedImage.contains(mDirPath + "/" + item)) {
						mSelectedImage.remove(mDirPath + "/" + item);
						mSelect.setVisibility(View.GONE);
						mImageView.setColorFilter(null);
					} else {
						Toast.makeText(context, "最多只能选" + IMAGE_COUNT + "张",
								Toast.LENGTH_SHORT).show();
					}
				} else if (mSelectedImage.size() >= IMAGE_COUNT
						- hasUploadCount) {
					Toast.makeText(
							context,
							"您还能上传"
									+ (IMAGE_COUNT - hasUploadCount) + "张",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		/**
		 * 已经被选择，更新
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			// Restores the check mark and the translucent dark overlay for a path already chosen,
			// so selections survive scrolling.
			mSelect.setImageResource(R.drawable.pictures_selected);
			mSelect.setVisibility(View.VISIBLE);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

	public List<String> getList() {
		System.out.println("zsl_选择图片数量"+mSelectedImage.size());
		return mSelectedImage;
	}
}
