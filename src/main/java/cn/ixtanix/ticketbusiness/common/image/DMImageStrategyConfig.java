package cn.ixtanix.ticketbusiness.common.image;

/**
 * 线上图片请求参数
 */
public class DMImageStrategyConfig {
	/**
	 * Name passed to the image strategy builder.
	 */
	public String bizName;
	/**
	 * 默认为-1
	 */
	public int height = -1;
	/**
	 * 默认为-1
	 */
	public int width = -1;
	/**
	 * 图片质量，为null时不设置
	 */
	public DMImageQuality dmImageQuality;
	/**
	 * cdn宽高的生成类型，对应{@link #height}, {@link #width}
	 */
	public DMImageSizeLimitType dmImageSizeLimitType;
	/**
	 * Passed straight to the strategy builder's WebP switch.
	 */
	public boolean enableWebP;

	// #######################################################################################
	public enum DMImageQuality {
		/** 90质量 */
		q90,
		/** 75质量 */
		q75,
		/** 60质量 */
		q60,
		/** 50质量 */
		q50,
		/** 30质量 */
		q30,
		/**原图*/
		non,
	}

	public enum DMImageSizeLimitType {
		/** 限定宽度 */
		WIDTH_LIMIT,
		/** 限定高度 */
		HEIGHT_LIMIT,
		/** 限定宽高 */
		ALL_LIMIT,
	}
}
