/*
 * Wraps a Phenix request builder behind a chainable API of its own. setCreator must come first: it
 * keeps the object only when it is a PhenixCreator. Until then every setter returns this without
 * effect, and into() and fetch() return null. The listener methods convert Phenix success, failure
 * and memory-cache-miss events into the nested SuccessEvent, FailEvent and CacheMissEvent types
 * before calling the caller's callback. into() or fetch() ends the chain by starting the request
 * and wrapping the returned PhenixTicket in a DMImageTicket.
 */
package cn.ixtanix.ticketbusiness.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class DMImageCreator {

	/**
	 * The raw value passed to setCreator, kept even when it is not a PhenixCreator.
	 */
	private Object object;
	/**
	 * Null unless setCreator received a PhenixCreator; each method checks it before forwarding.
	 */
	private PhenixCreator phenixCreator;

	private DMImageSuccListener dmImageSuccListener;
	private DMImageFailListener dmImageFailListener;
	private DMImageMemCacheMissListener dmImageMemCacheMissListener;

	public DMImageCreator() {
	}

	public DMImageCreator setCreator(Object object) {
		this.object = object;
		// Any other type, including null, leaves phenixCreator as it was.
		if (this.object instanceof PhenixCreator) {
			this.phenixCreator = (PhenixCreator) this.object;
		}
		return this;
	}

	/************************************* 基础设置 *****************************************/

	/**
	 * 占位图
	 */
	public DMImageCreator placeholder(int placeholderResId) {
		if (phenixCreator != null) {
			phenixCreator.placeholder(placeholderResId);
		}
		return this;
	}

	/**
	 * 占位图
	 */
	public DMImageCreator placeholder(Drawable placeholderDrawable) {
		if (phenixCreator != null) {
			phenixCreator.placeholder(placeholderDrawable);
		}
		return this;
	}

	/**
	 * 错误图
	 */
	public DMImageCreator error(int errorResId) {
		if (phenixCreator != null) {
			phenixCreator.error(errorResId);
		}
		return this;
	}

	/**
	 * 错误图
	 */
	public DMImageCreator error(Drawable errorDrawable) {
		if (phenixCreator != null) {
			phenixCreator.error(errorDrawable);
		}
		return this;
	}

	/************************************ 下载器 *****************************************/

	public DMImageTicket into(ImageView imageView) {
		// Returns null instead of a ticket when no PhenixCreator was set, so callers must check
		// before cancelling.
		return phenixCreator != null ? new DMImageTicket(phenixCreator.into(imageView)) : null;
	}

	/************************************ 高级设置 *****************************************/

	/**
	 * skipCache:
	 * <p>
	 * 不进行磁盘和内存缓存读写
	 */
	public DMImageCreator skipCache() {
		if (phenixCreator != null) {
			phenixCreator.skipCache();
		}
		return this;
	}

	/**
	 * processBitmap:
	 * <p>
	 * 图片处理器，比组件自定义图片处理器中传入网络基础库拿到的流，可以进行类似切圆角，切圆形。
	 */
	public DMImageCreator processBitmap(BitmapProcessor... bitmapProcessors) {
		if (phenixCreator != null) {
			// The whole varargs array is handed over in the order given, for example
			// processBitmap(new DMCropCircleBitmapProcessor(4, color)).
			phenixCreator.bitmapProcessors(bitmapProcessors);
		}
		return this;
	}

	public DMImageCreator succListener(DMImageSuccListener mDMImageSuccListener) {
		this.dmImageSuccListener = mDMImageSuccListener;
		// A null listener is stored, but no adapter is registered with Phenix.
		if (phenixCreator != null && dmImageSuccListener != null) {
			phenixCreator.succListener(new IPhenixListener<SuccPhenixEvent>() {
				@Override
				public boolean onHappen(SuccPhenixEvent event) {
					SuccessEvent successEvent = new SuccessEvent();
					successEvent.drawable = event.getDrawable();
					// The event's drawable is typed as a BitmapDrawable, so the raw bitmap for
					// SuccessEvent.bitmap is read from it.
					BitmapDrawable bitmapDrawable = event.getDrawable();
					successEvent.bitmap = bitmapDrawable.getBitmap();
					dmImageSuccListener.onSuccess(successEvent);
					return true;
				}
			});
		}
		return this;
	}

	public DMImageCreator failListener(DMImageFailListener mDMImageFailListener) {
		this.dmImageFailListener = mDMImageFailListener;
		if (phenixCreator != null && dmImageFailListener != null) {
			phenixCreator.failListener(new IPhenixListener<FailPhenixEvent>() {
				@Override
				public boolean onHappen(FailPhenixEvent event) {
					FailEvent failEvent = new FailEvent();
					// Only Phenix's result code is carried over; the Phenix event itself is not
					// passed on.
					failEvent.resultCode = event.getResultCode();
					dmImageFailListener.onFail(failEvent);
					return true;
				}
			});
		}
		return this;
	}

	public DMImageCreator cacheMissListener(DMImageMemCacheMissListener mDMImageMemCacheMissListener) {
		this.dmImageMemCacheMissListener = mDMImageMemCacheMissListener;
		if (phenixCreator != null && dmImageMemCacheMissListener != null) {
			phenixCreator.memCacheMissListener(new IPhenixListener<MemCacheMissPhenixEvent>() {
				@Override
				public boolean onHappen(MemCacheMissPhenixEvent event) {
					// CacheMissEvent has no fields, so the callback only learns that a miss
					// happened. Unlike the other two adapters, this one returns false to Phenix.
					CacheMissEvent cacheMissEvent = new CacheMissEvent();
					dmImageMemCacheMissListener.onCacheMiss(cacheMissEvent);
					return false;
				}
			});
		}
		return this;
	}

	/**
	 * fetch:
	 * <p>
	 * 抓取图片，而不去设置ImageView, 返回DMImageTicket
	 */
	public DMImageTicket fetch() {
		return phenixCreator != null ? new DMImageTicket(phenixCreator.fetch()) : null;
	}

	/**
	 * 接口区域
	 */
	public interface DMImageSuccListener {
		void onSuccess(SuccessEvent successEvent);
	}

	public interface DMImageFailListener {
		void onFail(FailEvent failEvent);
	}

	public interface DMImageMemCacheMissListener {
		void onCacheMiss(CacheMissEvent cacheMissEvent);
	}

	/**
	 * 实体区域
	 */
	public class SuccessEvent {
		public Drawable drawable;
		public Bitmap bitmap;
	}

	public class FailEvent {
		public int resultCode;
	}

	public class CacheMissEvent {

	}

}
