/*
 * Collects stateless helpers for Android UI work: converting dp to pixels, reading colors,
 * strings, drawables and bitmaps by resource id, tinting bitmaps, launching a square crop intent,
 * status bar and keyboard control, text baselines, angle and distance geometry, view snapshots and
 * an emoji check. Most methods read resources through x.app(), so they take no Context argument;
 * the rest take an Activity, Context, View or Paint from the caller. The only shared state is the
 * static hsv array used by getColorByBrightness. startPhotoZoom writes to the same custom
 * watch-face path whose existence UpdateImageL42APUtil.start checks, so a finished crop decides
 * which upload path the dial takes.
 */
package cn.selnorex.iting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.selnorex.iting.R;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;

import org.xutils.x;

public class UIUtil {

	/**
	 * Scales by the display density and adds 0.5 before the int cast, so positive results round to
	 * nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getColor(int colorId) {
		return x.app().getResources().getColor(colorId);
	}

	/**
	 * Integer.toHexString drops leading zeros, so only a color whose hex form has 6 or 8 digits
	 * gets a "#" prefix: opaque 0xFF336699 gives "#ff336699", while any other length returns an
	 * empty string.
	 */
	public static String getColorStr(int colorId) {
		String cStr = Integer.toHexString(getColor(colorId));
		if (!TextUtils.isEmpty(cStr)) {
			if (cStr.length() == 6 || cStr.length() == 8) {
				return "#" + cStr;
			}
		}
		return "";
	}

	public static Drawable getDrawable(int resId) {
		return x.app().getResources().getDrawable(resId);
	}

	public static Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(x.app().getResources(), resId);
	}

	/**
	 * Decodes the resource and returns a new tinted copy; if decoding yields null, tintBitmap
	 * passes that null through.
	 */
	public static Bitmap getBitmap(int resId, int color) {
		Bitmap src = getBitmap(resId);
		return tintBitmap(src, color);
	}

	public static Drawable getDrawable(Bitmap bitmap) {
		return new BitmapDrawable(x.app().getResources(), bitmap);
	}

	/**
	 * Looks the name up only among this package's mipmap resources; getIdentifier returns 0 when
	 * no resource has that name.
	 */
	public static int getResId(String imageName) {
		return x.app().getResources().getIdentifier(imageName, "mipmap", x.app().getPackageName());
	}

	/**
	 * Draws the source through an SRC_IN color filter, so every pixel keeps its own alpha but
	 * takes the tint color, giving a single-color silhouette in a new bitmap with the source's
	 * size and config; null input returns null.
	 */
	public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
		if (inBitmap == null) {
			return null;
		}

		Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
		Canvas canvas = new Canvas(outBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(inBitmap, 0, 0, paint);
		if (inBitmap.isRecycled()) {
			inBitmap.recycle();
		}
		return outBitmap;
	}

	/**
	 * Opens the system crop activity on uri, asking for a 1:1 crop scaled to 320 by 320 and saved
	 * as JPEG to the custom watch-face file instead of returned in the intent; the result arrives
	 * in onActivityResult with requestCode.
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
		File file = new File(PublicConstant.Companion.getPATH_CUSTOM_WATCH_FACE_320());
		try {
			// Deleting any earlier file first means the file exists afterwards only if the crop
			// activity writes it; a failed delete is only logged.
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Uri savedUri = Uri.fromFile(file);
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From API 24 the crop activity is given temporary read permission on the source uri
		// passed in the data field.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		// With return-data false and EXTRA_OUTPUT set, the cropped image is written to savedUri
		// rather than returned as a bitmap extra.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, savedUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Static scratch array that getColorByBrightness reuses to hold hue, saturation and value of
	 * the source color.
	 */
	private static float[] hsv = new float[3];

	/**
	 * Get the color with the given brightness
	 * @param color source color
	 * @param brightness HSV value component of the resulting color
	 */
	public static int getColorByBrightness(int color, float brightness) {
		// Keeps hue and saturation from the source and replaces only the value, which is expected
		// in 0 to 1; HSVToColor(float[]) sets alpha to 255, so the source alpha is not kept.
		Color.colorToHSV(color, hsv);
		float[] hsv2 = new float[3];
		hsv2[0] = hsv[0];
		hsv2[1] = hsv[1];
		hsv2[2] = brightness;
		return Color.HSVToColor(hsv2);
	}

	public static String getString(int stringId) {
		return x.app().getResources().getString(stringId);
	}

	/**
	 * Joins in the order prefix, zone, then the resource text: "A", "-" and a resource "Hello"
	 * give "A-Hello".
	 */
	public static String getString(String prefix, int stringId, String zone) {
		return prefix + zone + getString(stringId);
	}

	/**
	 * Acts only on API 21 and later, where setStatusBarColor exists; the flag is added so the
	 * window paints the status bar background itself, and any exception is logged and swallowed.
	 */
	@SuppressWarnings("RestrictedApi")
	public static void setWindowStatusBarColor(Activity activity, int colorResId) {
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(colorResId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the platform dimen status_bar_height in pixels; the result stays 0 when the id is not
	 * found, and the value is logged either way.
	 */
	public static int getStatusBarHeight() {
		int result = 0;
		int resourceId = x.app().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = x.app().getResources().getDimensionPixelSize(resourceId);
		}
		LogUtil.i("getAngle", "状态栏的高度是：" + result);
		return result;
	}

	/**
	 * Returns {width, height} in pixels of the default display, read from a fresh DisplayMetrics.
	 */
	public static int[] getScreenWidthAndHeight(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}

	/**
	 * Turn off keyboard
	 */
   public static void closeInputMethod( View view){
	   // Hides the keyboard through the window token of view; a null view throws inside the try
	   // and is only logged.
	   try {
		   InputMethodManager inputMethodManager1 = (InputMethodManager) x.app().getSystemService(x.app().INPUT_METHOD_SERVICE);
		   if(null!=inputMethodManager1){
			   inputMethodManager1.hideSoftInputFromWindow(view.getWindowToken(),0);
		   }
	   }catch (Exception e){
		   e.printStackTrace();
	   }
   }

	/**
	 * Open keyboard
	 * @param view	The view to display the keyboard
	 */
   public static void showInputMethod(View view){
	   // Asks the input method to show the keyboard for view; errors, including a null view, are
	   // caught and logged rather than thrown.
	   try {
		   InputMethodManager mInputManger= (InputMethodManager) x.app().getSystemService(x.app().INPUT_METHOD_SERVICE);
		   if(null!=mInputManger){
			   mInputManger.showSoftInput(view,0);
		   }
	   }catch (Exception e){
		   e.printStackTrace();
	   }
   }

	/**
	 * Get Uri from drawable resId
	 * @param drawableId drawable resId
	 * @return Uri
	 */
	public static Uri getResourceUri(int drawableId) {
		return Uri.parse("res:///" + drawableId);
	}

	public static Uri getImagePathUri(String imagePath) {
		return Uri.parse("file://" + imagePath);
	}

	/**
	 * Get the progress color according to the degree of progress
	 * @param progressDegree	progress in degrees
	 * @return color value
	 */
	public static int getSportProgressColorResId(float progressDegree) {
		// Buckets the angle into quarters: up to 90 gives the 25% color, up to 180 the 50%, up to
		// 270 the 75%, and anything larger, including over 360, the 100% color; negative angles
		// land in the first bucket. The return is a color value, not a resource id.
		if (progressDegree <= 90)
			return getColor(R.color.colorSportListProgress25);
		else if (progressDegree <= 180)
			return getColor(R.color.colorSportListProgress50);
		else if (progressDegree <= 270)
			return getColor(R.color.colorSportListProgress75);
		else
			return getColor(R.color.colorSportListProgress100);
	}

	/**
	 * 获取文字的宽度
	 *
	 * @param text  文字
	 * @param paint 画笔
	 */
	public static float getTextWidth(String text, Paint paint) {
		return paint.measureText(text);
	}

	/**
	 * 获取文字的高度
	 *
	 * @param paint 画笔
	 */
	public static float getTextHeight(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Takes the ascent-to-descent span, rounds it up and subtracts 2 pixels: ascent -28.1 and
		// descent 7.4 give ceil(35.5) - 2 = 34.
		return (float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) - 2);
	}

	/**
	 * 获取中心为在绘制的文字的基线高度
	 *
	 * @param paint   画笔
	 * @param centerY 要绘制的中心高度
	 */
	public static float getCenterBaseLine(Paint paint, float centerY) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// top is negative and bottom positive, so subtracting their halves centers the text box on
		// centerY: top -30, bottom 8 and centerY 100 give a baseline of 100 + 15 - 4 = 111.
		return centerY - fontMetrics.top / 2 - fontMetrics.bottom / 2;
	}

	/**
	 * 根据字体顶部获取文字的基线高度
	 *
	 * @param paint   画笔
	 * @param centerY 要绘制的高度
	 */
	public static float getBottomBaseLine(Paint paint, float centerY) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Uses only half of top, so top -30 and centerY 100 give a baseline of 115.
		return centerY - fontMetrics.top / 2;
	}

	/**
	 * 计算点在圆心旋转一定角度后的坐标
	 *
	 * @param x      旋转点x
	 * @param y      旋转点y
	 * @param ox     圆心x
	 * @param oy     圆心y
	 * @param degree 旋转角度
	 */
	public static void calculatePointAfterRotate(float x, float y, float ox, float oy, float degree) {
		double cos = Math.cos(degree);
	}

	/**
	 * 计算圆心下两个点的夹角
	 * 		ox,oy l2		    )
	 * 		     ____________) nAngle1
	 * 		     |
	 * 		     |
	 * 			l1
	 * @param x1 点1的x
	 * @param y1 点1的y
	 * @param x2 点2的x
	 * @param y2 点2的y
	 * @param ox 圆心x
	 * @param oy 圆心y
	 * @return 点2在点1的顺时针方向时 ，返回正数,逆时针方向返回负数
	 */
	public static float calculateTwoPointAngle(float x1, float y1, float x2, float y2, float ox, float oy) {
		// atan2 gives each point's direction from the center in radians within -π to π; with
		// screen y growing downward, a positive difference means point 2 lies clockwise from point
		// 1.
		double l1 = Math.atan2(y1 - oy, x1 - ox);
		double l2 = Math.atan2(y2 - oy, x2 - ox);
		float nAngle1 = (float) ((l2 - l1) * 180 / Math.PI);
		// The raw difference can span up to 360 degrees, so it is wrapped into -180 to 180 to take
		// the short way round: point 1 at 170 and point 2 at -170 give -340, which becomes +20.
		if (nAngle1 > 180) {
			nAngle1 -= 360;
		} else if (nAngle1 < -180) {
			nAngle1 += 360;
		}
		return nAngle1;
	}

	/**
	 * 计算两个点之间的距离
	 *
	 * @param x1 点1的x
	 * @param y1 点1的y
	 * @param x2 点2的x
	 * @param y2 点2的y
	 */
	public static float calculatePointCenterDistance(float x1, float y1, float x2, float y2) {
		// Plain Euclidean distance; (0,0) to (3,4) gives 5.
		float distance = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		return distance;
	}

	public static Bitmap convertViewToBitmap(View view) {
		// The view needs a laid-out, non-zero size, because createBitmap throws for zero width or
		// height; view.draw then renders it into the ARGB_8888 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}


	/**
	 * Walks the UTF-16 chars and returns true at the first match; a null str throws.
	 */
	public static boolean containsEmoji(String str) {
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char hs = str.charAt(i);
			// A high surrogate is joined with the next char into a code point: 0xD83D followed by
			// 0xDE00 gives 0x3D * 0x400 + 0x200 + 0x10000 = 0x1F600, which lies in 0x1D000 to
			// 0x1F77F and counts. A high surrogate at the end of the string is skipped.
			if (0xd800 <= hs && hs <= 0xdbff) {
				if (str.length() > 1 && i < str.length() - 1) {
					char ls = str.charAt(i + 1);
					int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
					if (0x1d000 <= uc && uc <= 0x1f77f) {
						return true;
					}
				}
			} else {
				// non surrogate
				if (0x2100 <= hs && hs <= 0x27ff && hs != 0x263b) {
					return true;
				} else if (0x2B05 <= hs && hs <= 0x2b07) {
					return true;
				} else if (0x2934 <= hs && hs <= 0x2935) {
					return true;
				} else if (0x3297 <= hs && hs <= 0x3299) {
					return true;
				} else if (hs == 0xa9 || hs == 0xae || hs == 0x303d || hs == 0x3030 || hs == 0x2b55 || hs == 0x2b1c || hs == 0x2b1b || hs == 0x2b50|| hs == 0x231a) {
					return true;
				} else if (str.length() > 1 && i < str.length() - 1) {
					char ls = str.charAt(i + 1);
					if (ls == 0x20e3) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Convert the angle of arc drawing to the angle of bitmap rotation
	 * Arc starts from 0 degrees and increases clockwise,
	 * bitmap starts from 90 degrees and increases clockwise , exceeding 360 degrees
	 * @param nArcAngle arc angle
	 * @return bitmap angle
	 */
	public static float arcAngleToBitmapAngle(float nArcAngle) {
		// Angles from 0 to 90 map to 90 minus the angle, all others to 450 minus it: 30 gives 60,
		// 180 gives 270 and 360 gives 90.
		float nStartAngle = (0 <= nArcAngle && nArcAngle <= 90) ? 90 : 360 + 90;
		return nStartAngle - nArcAngle;
	}
}
