/*
 * Stand-in for PhotoView's sample RotationSampleActivity (uk.co.senab.photoview, not part of the
 * served library): a screen that shows the picture whose URL it gets in the extra "imageUrl", in
 * the served PhotoView (pinch and double-tap zoom), loaded by Universal Image Loader, with two
 * buttons that turn it by 90 degrees. Its views are built in code.
 */
package uk.co.senab.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class RotationSampleActivity extends Activity {

	private PhotoView mPhotoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		mPhotoView = new PhotoView(this);
		root.addView(mPhotoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		Button left = new Button(this);
		left.setText("向左旋转");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoView.setRotationBy(-90);
			}
		});
		Button right = new Button(this);
		right.setText("向右旋转");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoView.setRotationBy(90);
			}
		});
		bar.addView(left);
		bar.addView(right);
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		String url = getIntent().getStringExtra("imageUrl");
		if (!TextUtils.isEmpty(url)) {
			ImageLoader loader = ImageLoader.getInstance();
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();
			loader.displayImage(url, mPhotoView, options);
		}
	}
}
