/*
 * On create, records the instance and builds head and common image options. They show a default
 * avatar or image while loading, for empty URIs and on failure, and cache in memory and on disk.
 * It then initialises the shared ImageLoader with the common options as default. The other members
 * are static fields shared between pages.
 */
package com.vallevan.qiyuan;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vallevan.qiyuan.entity.DictionaryVO;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.entity.UserInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用：初始化图片加载，保存页面之间共用的状态
 */
public class MainApplication extends Application {

	/** 头像的显示选项 */
	public static DisplayImageOptions headImageOptions;
	/** 一般图片的显示选项 */
	public static DisplayImageOptions commonImageOptions;
	/** 司机类型：0 车队司机，1 个体司机 */
	public static int userType;
	/** 任务、订单、货源列表当前的标签页 */
	public static int taskStatus;
	public static int orderStatus;
	public static int sourceStatus;
	/** 分类代码与分类（图标等） */
	public static Map<String, DictionaryVO> categoryMap = new HashMap<String, DictionaryVO>();
	/** 用户编号与用户信息 */
	public static Map<String, UserInfoModel> userMap = new HashMap<String, UserInfoModel>();
	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	private static MainApplication instance;
	/** 钱包账户 */
	private static UserAccessMapResult.Model userAccessMapModel;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		headImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.em_default_avatar)
				.showImageForEmptyUri(R.drawable.em_default_avatar).showImageOnFail(R.drawable.em_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).build();
		commonImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ease_default_image)
				.showImageForEmptyUri(R.drawable.ease_default_image).showImageOnFail(R.drawable.ease_default_image)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The guard keeps an ImageLoader that is already initialised from being configured again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.defaultDisplayImageOptions(commonImageOptions).build());
		}
	}

	public static MainApplication getInstance() {
		return instance;
	}

	/**
	 * Returns null until setUserAccessMapModel stores a model.
	 */
	public static UserAccessMapResult.Model getUserAccessMapModel() {
		return userAccessMapModel;
	}

	public static void setUserAccessMapModel(UserAccessMapResult.Model model) {
		userAccessMapModel = model;
	}
}
