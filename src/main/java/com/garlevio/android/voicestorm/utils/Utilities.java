/*
 * Static helpers used across the app: null and emptiness checks on strings, arrays and lists,
 * screen and dialog sizing from display metrics, drawable loading and tinting, count formatting,
 * per-user colors, and reading raw resources and file sizes from URIs. Several public methods
 * compare Build.VERSION.SDK_INT with a version code and hand off to a small private helper marked
 * for that API level. getScreenMetrics feeds getShortestScreenSide and getDialogWidth, and
 * loadDrawable feeds drawableBuilder. The only shared static state is the httpSchemes list and the
 * userBackgroundColors array.
 */
package com.garlevio.android.voicestorm.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.seasons52.team.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Utilities {

	/**
	 * Lowercase schemes; isHttpScheme lowercases its input before the lookup, so "HTTPS" also
	 * matches.
	 */
	public static List<String> httpSchemes = Arrays.asList("http", "https");

	/**
	 * Linear scan using equals on each element, so list and its elements must be non-null; a null
	 * comp simply never matches.
	 */
	public static boolean arrayContains(String[] list, String comp) // string
																	// only
																	// version
	{
		boolean found = false;
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(comp)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Unlike arrayContains, a null array gives false, but a null element would still fail on
	 * equals.
	 */
	public static boolean objectArrayContains(Object[] list, Object comp) {
		if (list != null) {
			for (Object entry : list) {
				if (entry.equals(comp))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when there is no active network; a network that is still connecting counts as
	 * available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Null or empty input returns false before the pattern is applied.
	 */
	public static boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public static boolean isNotEmpty(CharSequence target) {
		return !TextUtils.isEmpty(target);
	}

	public static String nullToEmpty(String target) {
		return (target == null) ? "" : target;
	}

	/** Returns the first non-null object in the list, or null if all are null */
	public static <T> T firstNonNull(List<T> list) {
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				T item = list.get(i);
				if (item != null)
					return item;
			}
		}
		return null;
	}

	/**
	 * Returns "" rather than null when every argument is null or empty; e.g. (null, "", "a") gives
	 * "a".
	 */
	public static String firstNonEmpty(String... list) {
		for (String string : list) {
			if (!TextUtils.isEmpty(string))
				return string;
		}
		return "";
	}

	/**
	 * A null varargs array and a zero-length one both count as all null; the first non-null
	 * element returns false.
	 */
	public static <T> boolean allNull(T... objects) {

		if (objects != null) {

			for (T object : objects) {

				if (object != null)
					return false;
			}
			return true;

		} else
			return true;
	}

	/**
	 * On API 17 and above the real metrics cover the whole display including system bars; older
	 * devices get getMetrics, the area available to the app, so the same screen can report
	 * different sizes.
	 */
	@NonNull
	public static DisplayMetrics getScreenMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		if (android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 <= android.os.Build.VERSION.SDK_INT) {
			loadRealMetrics(display, metrics);
		} else {
			loadMetrics(display, metrics);
		}
		return metrics;
	}

	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static void loadRealMetrics(Display display, DisplayMetrics metrics) {
		display.getRealMetrics(metrics);
	}

	private static void loadMetrics(Display display, DisplayMetrics metrics) {
		display.getMetrics(metrics);
	}

	public static int getShortestScreenSide(Context context) {

		// The shorter of the two display sides, independent of the current orientation
		int width;
		int height;
		int smallestSide;

		DisplayMetrics metrics = getScreenMetrics(context);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// For a 1080x1920 display this is 1080 in either orientation.
		smallestSide = (height < width) ? height : width;

		return smallestSide;
	}

	public static int getDialogWidth(Context context) {
		DisplayMetrics metrics = getScreenMetrics(context);
		// Portrait (width less than height) uses the platform's minor minimum dialog width,
		// landscape the major one.
		int res = (metrics.widthPixels < metrics.heightPixels) ? android.R.dimen.dialog_min_width_minor : android.R.dimen.dialog_min_width_major;
		float value = 0;
		try {
			// Both base arguments are the screen width, so the fraction is applied to it; e.g. a
			// 65% fraction on a 1080 px wide screen gives 702.
			value = context.getResources().getFraction(res, metrics.widthPixels, metrics.widthPixels);
		} catch (Resources.NotFoundException e) {
			Log.w("Utilities", "getDialogWidth: Resources.NotFoundException", e);
			// If the platform lacks the dimen, the dialog takes the full screen width.
			return metrics.widthPixels;
		}
		return Math.round(value);
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in the app's package.
	 */
	public static int getResourceId(Context context, String resourceName, String resourceType) {
		final Resources resources = context.getResources();
		return resources.getIdentifier(resourceName, resourceType, context.getPackageName());
	}

	/**
	 * Null-safe: two nulls are equal, one null is not.
	 */
	public static boolean equalStrings(String a, String b) {
		return objectsEqual(a, b);
	}

	private static String formatCount(long count) {
		// Below 1000 the count is printed whole; below a million it is divided by 1000 with one
		// decimal and a k suffix; otherwise divided by a million with an m suffix. E.g. 999 gives
		// "999", 1200 gives "1.2k", 2500000 gives "2.5m"; the decimal separator follows the app
		// locale.
		return count < 1000 ? String.format(LanguageUtils.getLocale(), "%d", count) : count < 1000000 ? String.format(LanguageUtils.getLocale(), "%1$.1fk", count / 1000.0f) : String.format(LanguageUtils.getLocale(), "%1$.1fm", count / 1000000.0f);
	}

	public static void setFormattedCount(TextView view, long count) {
		view.setText(formatCount(count));
	}

	/**
	 * True as soon as either string contains any keyword as a case-sensitive substring; both
	 * strings must be non-null, and an empty keyword array gives false.
	 */
	public static boolean matchesAnyKeyword(String[] keywords, String string, String string2) {
		boolean redacted = false;
		for (String keyword : keywords) {
			if (string.contains(keyword) || string2.contains(keyword)) {
				redacted = true;
				break;
			}
		}
		return redacted;
	}

	/**
	 * Scales each RGB channel by (1 - factor), truncating to int, and keeps alpha; e.g. red 200
	 * with factor 0.25 becomes about 150, and factor 1 gives black with the same alpha.
	 */
	public static @ColorInt int darkenColor(@ColorInt int colorToDarken, float factor) {
		int red = (int) (Color.red(colorToDarken) * (1 - factor) / 255 * 255);
		int green = (int) (Color.green(colorToDarken) * (1 - factor) / 255 * 255);
		int blue = (int) (Color.blue(colorToDarken) * (1 - factor) / 255 * 255);
		return Color.argb(Color.alpha(colorToDarken), red, green, blue);
	}

	public static boolean isNullOrEmpty(List<? extends Object> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * drawableId must name an existing drawable, because the builder calls mutate on whatever
	 * loadDrawable returns.
	 */
	public static DrawableBuilder drawableBuilder(Context context, @DrawableRes int drawableId) {
		return new DrawableBuilder(context, Utilities.loadDrawable(context, drawableId));
	}

	/**
	 * Logs and returns null when the id is not found; API 21 and above use Context.getDrawable,
	 * older versions the deprecated Resources.getDrawable.
	 */
	public static Drawable loadDrawable(Context context, @DrawableRes int drawableId) {
		Drawable d = null;
		try {
			if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
				d = loadDrawableApi21(context, drawableId);
			} else {
				d = loadDrawableLegacy(context, drawableId);
			}
		} catch (Resources.NotFoundException e) {
			Log.e("DrawableBuilder", "getDrawable: Resources.NotFoundException", e);
		}
		return d;
	}

	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	private static Drawable loadDrawableApi21(Context context, @DrawableRes int drawableId) {
		return context.getDrawable(drawableId);
	}

	@SuppressWarnings("deprecation")
	private static Drawable loadDrawableLegacy(Context context, @DrawableRes int drawableId) {
		return context.getResources().getDrawable(drawableId);
	}

	/**
	 * API 16 renamed the removal method, so the old name is used below that level;
	 * ViewUtils.avoidOverlap relies on this to detach its listener after one pass.
	 */
	@SuppressLint("NewApi")
	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
		if (android.os.Build.VERSION_CODES.JELLY_BEAN <= android.os.Build.VERSION.SDK_INT) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
		} else {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
		}
	}

	/**
	 * Holds one mutated, compat-wrapped drawable; tint calls chain, and build hands out that same
	 * instance, so tinting after build still changes it.
	 */
	public static class DrawableBuilder {

		private Context context;
		private Drawable drawable;

		public DrawableBuilder(Context context, Drawable drawable) {
			this.context = context;
			// Mutating first keeps the tint from spreading to other drawables loaded from the same
			// resource, which share constant state.
			this.drawable = drawable.mutate();
			this.drawable = DrawableCompat.wrap(this.drawable);
		}

		/**
		 * Takes a color resource id, not a color value; it is resolved through the stored context.
		 */
		public DrawableBuilder tint(@ColorRes int tintColor) {
			int color = ContextCompat.getColor(context, tintColor);
			DrawableCompat.setTint(drawable, color);
			return this;
		}

		public Drawable build() {
			return drawable;
		}
	}

	public static int dpToPx(Context context, float dp) {
		Resources resources = context.getResources();
		// E.g. 16 dp at density 2.0 gives 32 px.
		return Math.round(dp * resources.getDisplayMetrics().density);
	}

	public static int spToPx(Context context, float sp) {
		Resources resources = context.getResources();
		// scaledDensity also includes the user's font scale; e.g. 14 sp at density 2.0 and font
		// scale 1.15 gives round(32.2), which is 32.
		return Math.round(sp * resources.getDisplayMetrics().scaledDensity);
	}

	/**
	 * Shows the parent as pressed for 250 ms; the view's parent must be a View, and nothing
	 * happens when it has no background.
	 */
	public static void flashParentPressed(View view) {
		final View parent = (View) view.getParent();

		final Drawable parentBackground = parent.getBackground();
		if (parentBackground != null) {

			// On API 21 and above a ripple background gets its hotspot on the child so the ripple
			// starts there.
			if (android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
				setRippleHotspot(view, parentBackground);
			}

			// Briefly show the parent as pressed, then release it
			parent.setPressed(true);
			parent.postDelayed(new Runnable() {
				@Override
				public void run() {
					parent.setPressed(false);
				}
			}, 250L);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void setRippleHotspot(View view, Drawable parentBackground) {
		// The hotspot is the child's center in the parent's coordinates; e.g. left 100 and width
		// 40 give x 120.
		if (parentBackground instanceof RippleDrawable) {
			((RippleDrawable) parentBackground).setHotspot(view.getLeft() + (float) view.getWidth() / 2, view.getTop() + (float) view.getHeight() / 2);
		}
	}

	/**
	 * Scans from the end of the fragment list, so the visible fragment nearest the end wins; a
	 * null manager, an empty list or no visible fragment gives null.
	 */
	public static Fragment getVisibleFragment(FragmentManager fragmentManager) {
		if (fragmentManager == null) {
			return null;
		}

		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null && !fragments.isEmpty()) {
			for (int i = fragments.size() - 1; i >= 0; i--) {
				Fragment fragment = fragments.get(i);
				if (fragment != null && fragment.isVisible())
					return fragment;
			}
		}
		return null;
	}

	@SuppressWarnings("EqualsReplaceableByObjectsCall")
	public static boolean objectsEqual(Object a, Object b) {
		// Null equals only null; otherwise a's equals decides.
		return (a == null) ? (b == null) : a.equals(b);
	}

	/**
	 * An interrupt ends the sleep early and is only logged under the thread's name.
	 */
	public static void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Log.d(Thread.currentThread().getName(), "error pausing thread");
		}
	}
	/**
	 * Color resource ids that getUserBackgroundColor cycles through; their order fixes which user
	 * gets which color.
	 */
	public static final int[] userBackgroundColors = {
			R.color.bg_ic_user_1, R.color.bg_ic_user_2, R.color.bg_ic_user_3,
			R.color.bg_ic_user_4, R.color.bg_ic_user_5 };

	@ColorRes
	public static int getUserBackgroundColor(long userId) {
		// The cast binds before %, and adding the length before the second modulo keeps the index
		// non-negative: userId 7 gives 2, userId -3 gives (-3 + 5) % 5 = 2.
		return userBackgroundColors[((int) userId % userBackgroundColors.length + userBackgroundColors.length) % userBackgroundColors.length];
	}

	public static boolean isLightColor(@ColorInt int color) {
		// Luminance runs from 0 for black to 1 for white; only values above 0.8 count as light, so
		// white is light and mid grey is not.
		return 0.8 < ColorUtils.calculateLuminance(color);
	}

	/**
	 * Looks up the raw resource by name and appends its lines without newline characters; on any
	 * failure it returns whatever was read so far, possibly an empty string.
	 */
	public static String readRawResource(String resourceName, Context context) {

		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		InputStreamReader inputStreamReader = null;
		StringBuilder s = new StringBuilder();
		String line;

		try {

			inputStream = context.getResources().openRawResource(context.getResources().getIdentifier(resourceName, "raw", context.getPackageName()));
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);

			while ((line = bufferedReader.readLine()) != null)
				s.append(line);

		} catch (Exception ex) {

			ex.getMessage();

		} finally {

			try {

				if (inputStreamReader != null)
					inputStreamReader.close();
				if (inputStream != null)
					inputStream.close();
				if (bufferedReader != null)
					bufferedReader.close();

			} catch (Exception ex2) {

				ex2.getMessage();

			}

		}

		return s.toString();
	}

	/**
	 * Queries the content resolver for OpenableColumns.SIZE; without a cursor it falls back to the
	 * length of a file at the URI's path. An exception before the size is read leaves -1.
	 */
	public static long getFileSize(Context context, Uri uri) {

		Cursor cursor = null;
		long fileSize = -1;

		try {

			cursor = context.getContentResolver().query(uri, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
				Log.d("Utilities", "getFileSize: cursor returns " + fileSize);
			} else {
				File file = new File(uri.getPath());
				fileSize = file.length();
				Log.d("Utilities", "getFileSize: path file returns " + fileSize);
			}

			return fileSize;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on both return paths, so the cursor is closed whether or not the size was read.
			if (cursor != null)
				cursor.close();
		}

		return fileSize;
	}

	public static boolean isHttpScheme(String scheme) {
		// Locale.US makes lowercasing independent of the device locale; null or empty gives false.
		return !TextUtils.isEmpty(scheme) && httpSchemes.contains(scheme.toLowerCase(Locale.US));
	}

	public static boolean isContentUri(Uri uri) {
		// The constant is the receiver, so a URI with no scheme gives false.
		return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
	}

	public static boolean isFileUri(Uri uri) {
		return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
	}

	/**
	 * Duplicates collapse, and the set is sized from the number of values.
	 */
	public static <T> Set<T> toSet(T... values) {
		Set<T> set = new HashSet<>(values.length);
		set.addAll(Arrays.asList(values));
		return set;
	}

    /**
     * Reads the named field by reflection from each object's own class; getDeclaredField finds
     * only fields declared on that exact class, and the field must be accessible here. On the
     * first failure the loop stops and the remaining slots stay null.
     */
    public static <T> String[] getFieldValues(List<T> objects, String fieldName) {

	    String[] values = new String[objects.size()];
        int index = 0;

        try {

            for (T object : objects) {

                values[index] = object.getClass().getDeclaredField(fieldName).get(object).toString();
                index += 1;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

	    return values;
    }

	/**
	 * Reverses in place and returns the same array; a length-5 array swaps 0 with 4 and 1 with 3
	 * and leaves index 2.
	 */
	public static <T> T[] reverseArray(T[] arr) {

		for (int i = 0; i < arr.length / 2; i++) {

			final T temp = arr[i];

			arr[i] = arr[arr.length - i - 1];
			arr[arr.length - i - 1] = temp;
		}

		return arr;
	}
}
