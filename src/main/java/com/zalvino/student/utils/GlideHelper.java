/*
 * Static entry points that load images into ImageViews through Glide, falling back to a drawable
 * resource when the url is empty. Variants add placeholders, GIF decoding, circle cropping,
 * rounded corners with a converted radius, or per-corner rounding through the private
 * CornerRoundedTransform. That transform squares the bitmap and masks one corner per pass. It is
 * keyed on its four fractions so that Glide's caches keep differently rounded results apart.
 */
package com.zalvino.student.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.util.Util;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideHelper {

	/**
	 * 加载图片，页面已销毁或正在关闭时不加载
	 */
	public static void loadIntoView(Context context, String url, ImageView view, int defImg) {
		// A destroyed or finishing Activity is skipped before Glide.with is reached; any other
		// Context type always loads.
		if (context instanceof Activity && (((Activity)context).isDestroyed()||((Activity)context).isFinishing())) {
			return;
		}

		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defImg);
			return;
		}
		Glide.with(context)
				.load(url)
				.placeholder(defImg)
				.error(defImg)
				.into(view);
	}

	/**
	 * 加载左上角的圆角
     */
	public static void loadLeftTopCornerRoundedView(Context context, int resId, ImageView view, float percent) {
		// The one-element array fills only the top-left slot, and the constructor leaves the other
		// three at 0, so only that corner is rounded.
		loadCornerRoundedView(context, resId, view, new float[] {percent});
	}

	/**
	 * 加载图片，当某个数字值大于0即认为该位置是圆角，若都小于等于0，则返回原图
	 * @param resid   资源id
	 * @param number  依次是左上角、右上角、左下角、右下角
	 */
	public static void loadCornerRoundedView(Context context, int resid, ImageView iv, float[] number) {
		Glide.with(context)
				.load(resid)
				.transform(new CornerRoundedTransform(context, number))
				.into(iv);
	}

	public static void loadCornerRoundedView(Context context, String url, ImageView iv, float[] number, int defId) {
		if(TextUtils.isEmpty(url)) {
			// Falls back to the resource overload, so the default image still gets the same corner
			// rounding.
			loadCornerRoundedView(context, defId, iv, number);
			return;
		}
		Glide.with(context)
				.load(url)
				.transform(new CornerRoundedTransform(context, number))
				.placeholder(defId)
				.error(defId)
				.into(iv);
	}

	public static void loadRoundRectView(Context context, String url, ImageView view, int radius, int defImg) {
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defImg);
			return;
		}
		loadRoundRectView(context, url, view, radius, defImg, true);
	}

	/**
	 * 圆角图片，cache决定是否使用磁盘缓存
	 */
	public static void loadRoundRectView(Context context, String url, ImageView view, int radius, int defImg, boolean cache) {
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defImg);
			return;
		}
		// radius goes through AppUtil.dp2px before reaching RoundedCorners; cache false uses
		// DiskCacheStrategy.NONE, which keeps the result out of the disk cache.
		Glide.with(context)
				.load(url)
				.placeholder(defImg)
				.error(defImg)
				.diskCacheStrategy(cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
				.transform(new RoundedCorners(AppUtil.dp2px(context, radius)))
				.into(view);
	}

	/**
	 * 加载gif
	 * @param defImg 加载和错误占位图
	 */
	public static void loadGifIntoView(Context context, String url, ImageView view, int defImg) {
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defImg);
			return;
		}
		Glide.with(context)
				.asGif()
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.placeholder(defImg)
				.error(defImg)
				.into(view);
	}

	/**
	 * 加载圆形图片
	 */
	public static void loadCircleImage(Context context, String url, ImageView view, int placeholder) {
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(placeholder);
			return;
		}
		Glide.with(context)
				.load(url)
				.transform(new CircleCrop())
				.placeholder(placeholder)
				.error(placeholder)
				.into(view);
	}

	/**
	 * 加载图片，当某个数字值大于0即认为该位置是圆角，若都小于等于0，则返回原图
	 */
	private static class CornerRoundedTransform extends BitmapTransformation {

		/**
		 * Fractions of the squared bitmap's side. Slots that are not supplied stay 0, which leaves
		 * that corner square.
		 */
		private float[] percent = new float[4];//依次是左上角、右上角、左下角、右下角

		public CornerRoundedTransform(Context context, float[] in) {
			// Copies at most four values, so a longer input is truncated and a shorter one leaves
			// the trailing corners at 0.
			int length = this.percent.length < in.length ? this.percent.length : in.length;
			System.arraycopy(in, 0, this.percent, 0, length);
		}

		/**
		 * Runs one pass per positive corner, each pass taking the previous result; with all four
		 * at or below 0 the input is returned unchanged.
		 */
		public Bitmap transform(Bitmap source) {
			Bitmap resultBitmap = source;
			float f1 = percent[0];
			if(f1>0) {
				resultBitmap = transform(resultBitmap,new float[]{f1,0f,0f,0f});
			}
			float f2 = percent[1];
			if(f2>0) {
				resultBitmap = transform(resultBitmap,new float[]{0f,f2,0f,0f});
			}
			float f3 = percent[2];
			if(f3>0) {
				resultBitmap = transform(resultBitmap,new float[]{0f,0f,f3,0f});
			}
			float f4 = percent[3];
			if(f4>0) {
				resultBitmap = transform(resultBitmap,new float[]{0f,0f,0f,f4});
			}
			return resultBitmap;
		}

		public Bitmap transform(Bitmap source, float[] percent){
			// Center-crops to a square: a 300x200 source gives size 200 with x offset 50 and y
			// offset 0.
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;

			Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
			if (squaredBitmap != source) {
				// The input is recycled once a separate square copy exists, so callers must not
				// use it after this call.
				source.recycle();
			}

			Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			// Each radius is the fraction times the side. The round rect is pushed past the
			// opposite edges by that radius, so only the wanted corner's curve lands on the
			// canvas: for size 200 and 0.1, the top-left pass draws (0,0)-(220,220) with radius
			// 20.
			float f1 = size * percent[0];
			if(f1 > 0) {
				canvas.drawRoundRect(new RectF(0 , 0 ,bitmap.getWidth() + f1 ,bitmap.getHeight() + f1), f1 ,f1 ,paint);
			}

			float f2 = size * percent[1];
			if(f2 > 0) {
				canvas.drawRoundRect(new RectF(0 - f2 , 0 ,bitmap.getWidth() ,bitmap.getHeight() + f2), f2 ,f2 ,paint);
			}

			float f3 = size * percent[2];
			if(f3 > 0) {
				canvas.drawRoundRect(new RectF( 0, 0 - f3,bitmap.getWidth() + f3 , bitmap.getHeight()), f3 ,f3 ,paint);
			}

			float f4 = size * percent[3];
			if(f4 > 0) {
				canvas.drawRoundRect(new RectF(0 - f4 , 0 - f4 ,bitmap.getWidth() ,bitmap.getHeight()), f4 ,f4 ,paint);
			}

			// SRC_IN keeps the bitmap only where the mask was drawn, so the cut corner is
			// transparent, and corners cut in earlier passes stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(squaredBitmap, 0, 0, paint);
			squaredBitmap.recycle();
			return bitmap;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			if(source != null){
				// Copies the source into an ARGB_8888 bitmap, taken from the pool when one fits,
				// so the result has an alpha channel for the transparent corners; outWidth and
				// outHeight are not used.
				Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
				if(target == null){
					target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
				}

				new Canvas(target).drawBitmap(source, 0, 0, null);
				return transform(target);

			}
			return null;
		}

		private static final String ID = "com.zalvino.student.utils.GlideHelper.CornerRoundedTransform";
		private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

		@Override
		public boolean equals(Object object) {
			if(object instanceof CornerRoundedTransform){
				CornerRoundedTransform other = (CornerRoundedTransform)object;
				if (percent == null || other.percent == null || percent.length != other.percent.length) {
					return false;
				}
				for (int i = 0; i < percent.length; i++) {
					if (percent[i] != other.percent[i]) return false;
				}
				return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Hashes only the ID and the array length, which is always 4, so every instance shares
			// a hash and equals alone tells them apart; equal instances still hash equal.
			return Util.hashCode(ID.hashCode(),
					Util.hashCode(percent.length));
		}

		@Override
		public void updateDiskCacheKey(MessageDigest messageDigest) {
			// Writes the ID and then four bytes per corner fraction, so different roundings of the
			// same image get different disk cache entries.
			messageDigest.update(ID_BYTES);

			for(int i=0; i<percent.length; i++) {
				byte[] radiusData = ByteBuffer.allocate(4).putFloat(percent[i]).array();
				messageDigest.update(radiusData);
			}
		}
	}

	/**
	 * 用户头像
	 */
	public static void loadUserAvater(ImageView imageView, String url) {
		// An empty url returns without touching the view, which keeps whatever it showed before.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The signature is built from DateUtils formatting the current time, so the cache key
		// changes whenever that string changes.
		Glide.with(imageView.getContext())
				.load(url)
				.signature(new StringSignature(DateUtils.formatDateYYYY_MM_DD(System.currentTimeMillis())))
				.placeholder(R.drawable.ic_default_user_avatar)
				.dontAnimate()
				.transform(new GlideRoundTransform(imageView.getContext()))
				.into(imageView);
	}

}
