/*
 * Shows one image full screen from the "uri" extra, loaded with the shared image loader. A "type"
 * extra of "1" selects the app's common display options; any other value uses the loader defaults.
 */
package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;

/**
 * 查看大图 图片路径  String uri = getIntent().getExtras().getString("uri") 
 *
 */
public class CheckBigImage extends Activity {

	private ImageView bigImage;
	private String uri;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkbigimage);
		// getExtras returns null when the intent has no extras, so a missing bundle throws here.
		uri = getIntent().getExtras().getString("uri");
		type = getIntent().getExtras().getString("type");
		bigImage = (ImageView)findViewById(R.id.iv_checkbigimage);
		if(!TextUtils.isEmpty(type) && "1".equals(type)){
			ImageLoader.getInstance().displayImage(uri, bigImage, MainApplication.commonImageOptions);
		}else{
			ImageLoader.getInstance().displayImage(uri, bigImage);
		}
	}

	
}
