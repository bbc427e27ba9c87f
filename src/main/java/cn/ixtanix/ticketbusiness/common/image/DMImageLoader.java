/*
 * Process-wide entry point for image loading. instance() lazily builds one loader that holds the
 * shared Phenix instance, and load() turns a URL into a DMImageCreator. When a
 * DMImageStrategyConfig is given, its business name, WebP flag, optional quality and optional
 * size-limit type are converted into an ImageStrategyConfig. ImageStrategyDecider then rewrites
 * the URL for the configured width and height before Phenix loads it.
 */
package cn.ixtanix.ticketbusiness.common.image;

import android.content.Context;

import cn.ixtanix.ticketbusiness.common.util.DMImageUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

/**
 * com.taobao.phenix.intf.Phenix 的包装类
 */
public class DMImageLoader {

	private static DMImageLoader imageLoader;

	private Phenix mPhenix;

	private Context mContext;

	private DMImageLoader() {
		if (mPhenix == null) {
			mPhenix = Phenix.instance();
		}
	}

	public static synchronized DMImageLoader instance() {
		if (imageLoader == null) {
			imageLoader = new DMImageLoader();
		}
		return imageLoader;
	}

	public synchronized DMImageLoader with(Context context) {
		// Only the first call stores a context, converted to the application context. Later
		// contexts are ignored, and a null context on that first call throws NullPointerException.
		if (mContext == null) {
			this.mContext = context.getApplicationContext();
		}
		return this;
	}

	public DMImageCreator load(String str) {
		return this.load(str, null);
	}

	public DMImageCreator load(String str, DMImageStrategyConfig dmImageStrategyConfig) {
		DMImageCreator dmImageCreator;
		if (dmImageStrategyConfig != null) {
			ImageStrategyConfig.Builder builder = ImageStrategyConfig.newBuilderWithName(dmImageStrategyConfig.bizName).enableWebP(dmImageStrategyConfig.enableWebP);
			if (dmImageStrategyConfig.dmImageQuality != null) {
				builder.setFinalImageQuality(DMImageUtils.convertImageQuality(dmImageStrategyConfig.dmImageQuality));
			}
			if (dmImageStrategyConfig.dmImageSizeLimitType != null) {
				builder.setSizeLimitType(DMImageUtils.convertImageSizeLimitType(dmImageStrategyConfig.dmImageSizeLimitType));
			}
			String url = ImageStrategyDecider.decideUrl(str, dmImageStrategyConfig.width, dmImageStrategyConfig.height, builder.build());
			dmImageCreator = new DMImageCreator().setCreator(mPhenix.load(url));
		} else {
			dmImageCreator = new DMImageCreator().setCreator(mPhenix.load(str));
		}
		return dmImageCreator;
	}

	public void clearAll() {
		mPhenix.clearAll();
	}
}
