/*
 * Static helpers that load a string URI or a drawable resource into an ImageView through Glide,
 * using a default drawable as both placeholder and error image. When the URI is empty they skip
 * Glide and set the default directly. Variants add a circle crop, rounded corners given in dp with
 * optional disk caching, GIF decoding, or a custom per-corner transform. That nested transform
 * copies the incoming bitmap into a pooled or new ARGB_8888 bitmap, runs one masking pass per
 * positive corner fraction, and identifies itself to Glide's caches by its four fractions.
 */
package com.zalvino.lib.polyvsdk.util;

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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.util.Util;
import com.zalvino.lib.common.utils.AppUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideHelper {
	/**
	 * A null or empty URI skips Glide and shows defaultIcon at once; otherwise the same drawable
	 * is shown while loading and on failure.
	 */
	public static void loadIntoView(Context cx, String uri, ImageView imageView, int defaultIcon) {
		if (TextUtils.isEmpty(uri)) {
			imageView.setImageResource(defaultIcon);
		} else {
			RequestBuilder builder = Glide.with(cx)
					.load(uri).placeholder(defaultIcon);
			builder.error(defaultIcon);
			builder.into(imageView);
		}
	}

	/**
	 * Wraps the single fraction in a one-element array, so only slot 0, the top-left corner, is
	 * set; the other three stay zero and are skipped.
	 */
	public static void loadLeftTopCornerRoundedView(Context cx, int uri,ImageView imageView,float percent){
		float[] percents = {percent};
		loadCornerRoundedView(cx,uri,imageView,percents);
	}

	public static void loadCornerRoundedView(Context cx, int uri,ImageView imageView,float[] percent){
		// Here uri is a resource id; percent holds corner fractions in the order top-left,
		// top-right, bottom-left, bottom-right.
		Glide.with(cx).load(uri).transform(new CornerRoundedTransform(cx,percent)).into(imageView);
	}

	public static void loadCornerRoundedView(Context cx, String uri,ImageView imageView,float[] percent,int defaultImage){
		if (TextUtils.isEmpty(uri)){
            // With no URI the default image itself goes through the corner transform, so this
            // fallback is rounded, unlike the placeholder set below, which Glide draws without the
            // transform.
            loadCornerRoundedView(cx,defaultImage,imageView,percent);
        } else {
            RequestBuilder builder = Glide.with(cx)
                    .load(uri).transform(new CornerRoundedTransform(cx,percent)).placeholder(defaultImage);
            builder.error(defaultImage);
            builder.into(imageView);
        }
	}

    /**
     * 圆角矩形
     * @param radius  dp
     */
    public static void loadRoundRectView(Context cx, String uri, ImageView imageView,int radius, int defaultIcon) {
		if (TextUtils.isEmpty(uri)) {
			imageView.setImageResource(defaultIcon);
		} else {
			// Delegates with disk caching enabled.
			loadRoundRectView(cx, uri, imageView, radius, defaultIcon, true);
		}
	}

	public static void loadRoundRectView(Context cx, String uri, ImageView imageView,int radius, int defaultIcon,boolean cache) {
		if (TextUtils.isEmpty(uri)) {
			imageView.setImageResource(defaultIcon);
		} else {
			RequestBuilder<?> builder = Glide.with(cx)
					.load(uri).placeholder(defaultIcon);

			builder.error(defaultIcon);
			// Only the disk cache strategy depends on the flag; the memory cache setting is left
			// as it is.
			if (!cache) {
				builder.diskCacheStrategy(DiskCacheStrategy.NONE);
			} else {
				builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
			}
			// The radius is given in dp and converted to pixels for the device density before
			// Glide rounds the corners.
			builder.transform(new RoundedCorners(AppUtil.dp2px(cx, radius)))
					.into(imageView);
		}
	}

	public static void loadGifIntoView(Context cx, String uri, ImageView imageView, int defaultIcon) {
		if (TextUtils.isEmpty(uri)) {
			imageView.setImageResource(defaultIcon);
		} else {
			// asGif comes before load so the request decodes an animated GIF rather than a static
			// bitmap.
			RequestBuilder builder = Glide.with(cx)
					.asGif().load(uri)
					.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
					.placeholder(defaultIcon);
			builder.error(defaultIcon);
			builder.into(imageView);
		}
	}

	public static void loadCircleImage(Context cx, String uri, ImageView imageView, int defaultIcon) {
		if (TextUtils.isEmpty(uri)) {
			imageView.setImageResource(defaultIcon);
		} else {
			RequestBuilder builder = Glide.with(cx)
					.load(uri)
					.transform(new CircleCrop())
					.placeholder(defaultIcon);
			builder.error(defaultIcon);
			builder.into(imageView);
		}
	}

	/**
	 * 自定义圆角处理
	 */
	private static class CornerRoundedTransform extends BitmapTransformation {
		/**
		 * Fixed identifier fed into the disk cache key so this transform's output is keyed apart
		 * from other transformations of the same source.
		 */
		private static final String ID = "com.zalvino.student.utils.GlideHelper.CornerRoundedTransform";
		private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
		/**
		 * Always four slots; a shorter caller array leaves the trailing corners at zero, and a
		 * longer one is cut to four.
		 */
		private float[] percent= new float[4];

		public CornerRoundedTransform(Context context,float[] percent) {
			int length ;
			// Copies min(4, caller length) entries, e.g. {0.2f} becomes {0.2, 0, 0, 0}.
			if (this.percent.length<percent.length){
				length = this.percent.length;
			} else {
				length = percent.length;
			}
			System.arraycopy(percent
					,0
					,this.percent
					,0
					,length);
		}

		/**
		 * Runs a full crop-and-mask pass for each positive corner and feeds each pass's output
		 * into the next; with all four at zero the source is returned as it is.
		 */
		public Bitmap transform(Bitmap source) {
			Bitmap result = source;
			if (percent[0] > 0) {
				result = transform(result,new float[]{percent[0],0,0,0});
			}
			if (percent[1] > 0) {
				result = transform(result,new float[]{0,percent[1],0,0});
			}
			if (percent[2] >0) {
				result = transform(result,new float[]{0,0,percent[2],0});
			}
			if (percent[3] >0) {
				result = transform(result,new float[]{0,0,0,percent[3]});
			}
			return result;
		}

		public Bitmap transform(Bitmap source,float[] percents) {
			// The output is a centered square of the shorter side, e.g. 300x200 gives size 200, x
			// offset 50 and y offset 0.
			int size = Math.min(source.getWidth(), source.getHeight());

			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;

			Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
			if (squaredBitmap != source) {
				source.recycle();
			}

			// A new bitmap starts transparent, so only the shapes drawn below become opaque, and
			// SRC_IN then keeps image pixels only inside them.
			Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			//画左上的圆角矩形

			float radius = percents[0] * size;
			// The radius is the fraction times the square side, e.g. 0.1 on a 200px square gives
			// 20px.
			if (radius >0) {
				// The rectangle reaches radius pixels past the right and bottom edges, so only its
				// top-left corner shows rounded on the canvas.
				RectF rect = new RectF(0, 0, radius  + bitmap.getWidth(), radius   +  bitmap.getHeight());
				canvas.drawRoundRect(rect, radius, radius, paint);
			}
			//画右上的圆角矩形
			radius = percents[1] * size;
			if (radius >0) {
				// Shifted left and extended downward, so only the top-right corner falls inside
				// the canvas.
				RectF rect1 = new RectF(0 - radius, 0, bitmap.getWidth(), radius + bitmap.getHeight());
				canvas.drawRoundRect(rect1, radius, radius, paint);
			}
			//画左下的圆角矩形
			radius = percents[2] * size;
			if (radius >0) {
				// Shifted up and extended right, so only the bottom-left corner is visible.
				RectF rect2 = new RectF(0, 0 - radius, radius  + bitmap.getWidth(), bitmap.getHeight());
				canvas.drawRoundRect(rect2, radius, radius, paint);
			}
			//画右下的圆角矩形
			radius = percents[3] * size;
			if (radius >0) {
				// Shifted up and left, so only the bottom-right corner is visible.
				RectF rect3 = new RectF(0 - radius, 0 - radius, bitmap.getWidth(), bitmap.getHeight());
				canvas.drawRoundRect(rect3, radius, radius, paint);
			}
			//设置相交模式
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			//绘制图片
			canvas.drawBitmap(squaredBitmap, 0, 0, paint);

			// The square crop is no longer needed once it has been drawn into the masked output.
			squaredBitmap.recycle();
			return bitmap;
		}

		@Override
		protected Bitmap transform(
				BitmapPool pool,
				Bitmap toTransform,
				int outWidth,
				int outHeight) {
			if (toTransform == null) {
				return null;
			}

			// Reuses a pooled bitmap of the same size when one is available. outWidth and
			// outHeight are not read, so the output size follows the square crop.
			final Bitmap toReuse = pool.get(
					toTransform.getWidth(),
					toTransform.getHeight(),
					Bitmap.Config.ARGB_8888);
			Bitmap source = toReuse == null
					? Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888)
					: toReuse;
			// 复制原图到可回收的位图上
			new Canvas(source).drawBitmap(toTransform, 0, 0, null);
			// The copy, not toTransform, enters the pass chain, which may recycle its input.
			Bitmap result = transform(source);
			return result;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof CornerRoundedTransform) {
				CornerRoundedTransform other = (CornerRoundedTransform) o;
				// Equal only when every fraction matches exactly, so requests with different
				// corners are cached apart.
				if (percent==null || other.percent==null || percent.length!=other.percent.length){
					return false;
				}
				for (int i=0;i<percent.length;i++) {
					if (percent[i] != other.percent[i]) {
						return false;
					}
				}
				return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Hashes only the ID and the array length, which is four for every instance, so all
			// instances share one hash and equals tells them apart.
			return Util.hashCode(ID.hashCode(), Util.hashCode(percent.length));
		}

		@Override
		public void updateDiskCacheKey(MessageDigest messageDigest) {
			messageDigest.update(ID_BYTES);
			for (int i=0;i<percent.length;i++) {
				// Each fraction is written as four raw float bytes, so the disk key changes
				// whenever any corner fraction changes.
				byte[] radius = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putFloat(percent[i]).array();
				messageDigest.update(radius);
			}
		}
	}
}
