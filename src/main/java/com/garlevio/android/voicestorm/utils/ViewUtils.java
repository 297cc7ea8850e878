/*
 * View helpers: RelativeLayout rule lookups, a layout-time pass that pushes one view clear of
 * another, tinting of images, checkboxes, menus and toolbars, a first-line rewrap of text around a
 * screen rectangle, and version-dependent wrappers for backgrounds, text appearance and
 * transitions. The geometry helpers compare rectangles from getGlobalVisibleRect, so the views
 * must be laid out and on screen. avoidOverlap depends on Utilities.removeGlobalLayoutListener to
 * run its adjustment only once. The tint helpers wrap drawables with DrawableCompat and set the
 * wrapped result back on the view.
 */
package com.garlevio.android.voicestorm.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AnyRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ViewUtils {

	/**
	 * Listed in the order of the RelativeLayout rule constants, LEFT_OF (0) through
	 * ALIGN_PARENT_END (21).
	 */
	public final static String[] relativeRuleNames = { "LEFT_OF", "RIGHT_OF", "ABOVE", "BELOW",
			"ALIGN_BASELINE", "ALIGN_LEFT", "ALIGN_TOP", "ALIGN_RIGHT", "ALIGN_BOTTOM", "ALIGN_PARENT_LEFT",
			"ALIGN_PARENT_TOP", "ALIGN_PARENT_RIGHT", "ALIGN_PARENT_BOTTOM", "CENTER_IN_PARENT",
			"CENTER_HORIZONTAL", "CENTER_VERTICAL", "START_OF", "END_OF", "ALIGN_START", "ALIGN_END",
			"ALIGN_PARENT_START", "ALIGN_PARENT_END" };

	/**
	 * rule is compared with each child's BELOW anchor id, not with a rule constant: passing a
	 * view's id returns the first child laid out below that view, or null.
	 */
	public static View findChildByRule(ViewGroup parent, int rule) {
		int numChildren = parent.getChildCount();
		for (int i = 0; i < numChildren; ++i) {
			View child = parent.getChildAt(i);
			int childRule = getBelowRule(child);
			if (childRule == rule)
				return child;
		}
		return null;
	}

	/**
	 * Returns the BELOW anchor id for RelativeLayout params; other params, or an unset rule (0),
	 * give View.NO_ID.
	 */
	private static int getBelowRule(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof RelativeLayout.LayoutParams) {
			int rule = getRule((RelativeLayout.LayoutParams)lp, RelativeLayout.BELOW);
			if (rule != 0)
				return rule;
		}
		return View.NO_ID;
	}

	/**
	 * Waits for a layout pass in which view is laid out, then widens shiftableView's right margin
	 * until the two global rectangles stop intersecting, and removes the listener. shiftableView
	 * must have MarginLayoutParams.
	 */
	public static void avoidOverlap(final View view, final View shiftableView) {
		if (view == null || shiftableView == null)
			return;

		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (ViewCompat.isLaidOut(view)) {
							Rect viewRect = new Rect();
							view.getGlobalVisibleRect(viewRect);

							Rect updatedViewRect = new Rect();
							shiftableView.getGlobalVisibleRect(updatedViewRect);

							final Rect distRect = new Rect();
							final ViewGroup.MarginLayoutParams lp =
									(ViewGroup.MarginLayoutParams)shiftableView.getLayoutParams();

							// Each round adds the overlap width to the right margin and moves the
							// tracked rect left by the same amount; e.g. a 30 px overlap on
							// shiftableView's right side adds 30, after which the rects only touch
							// and setIntersect returns false.
							while(distRect.setIntersect(viewRect, updatedViewRect)) {
								lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin + distRect.width(), lp.bottomMargin);
								updatedViewRect.offset(-distRect.width(), 0);
							}

							// The margins were changed on the params object; setting it again
							// requests a layout with them.
							shiftableView.setLayoutParams(lp);

							Utilities.removeGlobalLayoutListener(view, this);
						}
					}
				}
		);
	}

	/**
	 * getRules has one slot per rule constant, holding an anchor id, RelativeLayout.TRUE for
	 * parent rules, or 0 when unset.
	 */
	public static int getRule(RelativeLayout.LayoutParams relativeLayout, int relativeLayoutRule) {
		return relativeLayout.getRules()[relativeLayoutRule];
	}

	/**
	 * The view must already hold a drawable; a color state list lets the tint follow view states,
	 * and the wrapped drawable is set back so the view draws it.
	 */
	public static void tintImageResource(ImageView imageView, @ColorRes int tintColor) {
		Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
		DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(imageView.getContext(), tintColor));
		imageView.setImageDrawable(drawable);
	}

	public static void tintImageColor(ImageView imageView, @ColorInt int tintColor) {
		Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
		DrawableCompat.setTint(drawable, tintColor);
		imageView.setImageDrawable(drawable);
	}

	/**
	 * The resource is read as a color state list, so checked and unchecked colors can differ.
	 */
	public static void tintCheckBox(AppCompatCheckBox checkBox, @ColorRes int tintColor) {
		checkBox.setSupportButtonTintList(ContextCompat.getColorStateList(checkBox.getContext(), tintColor));
	}

	/**
	 * If the first line of text reaches into boundary (global coordinates), replaces the last
	 * space before that point with a newline so the line breaks before it. Only the first line and
	 * one space are handled, and the view must already have a layout.
	 */
	public static void wrapTextAtBoundary(TextView textView, Rect boundary) {
		Rect viewRect = new Rect();
		textView.getGlobalVisibleRect(viewRect);
		Rect intersectRect = new Rect();

		if (intersectRect.setIntersect(boundary, viewRect)) {
			Layout layout = textView.getLayout();
			Rect rect = new Rect();
			int line = 0;
			int primaryEnd;
			float primaryPosition;

			layout.getLineBounds(line, rect);
			// The line rect is cut to the line's drawn width, then moved from layout to global
			// coordinates by adding the view's origin and its padding.
			rect.right = Math.round(layout.getLineMax(line));
			rect.offset(viewRect.left, viewRect.top);
			rect.offset(textView.getPaddingLeft(), textView.getPaddingTop());

			if (intersectRect.setIntersect(boundary, rect)) {
				CharSequence text = textView.getText();
				primaryEnd = layout.getLineEnd(line);

				// Find the last character of the first line that starts left of the boundary
				while (0 < primaryEnd) {
					// Steps back one character at a time until a character's global x lies left of
					// boundary.left; with boundary.left at 500, it stops at the last character
					// starting before x 500.
					--primaryEnd;

					primaryPosition = layout.getPrimaryHorizontal(primaryEnd);
					primaryPosition += textView.getPaddingLeft() + viewRect.left;

					if (primaryPosition < boundary.left) {
						break;
					}
				}

				// Break the line at the nearest preceding space
				while (primaryEnd > 0) {
					if (text.charAt(primaryEnd) == ' ') {
						SpannableStringBuilder mod = new SpannableStringBuilder(text);
						// One character becomes one character, so text length and offsets stay the
						// same and the builder keeps the spans.
						mod.replace(primaryEnd, primaryEnd + 1, "\n");
						textView.setText(mod);
						break;
					}

					--primaryEnd;
				}
			}
		}
	}

	/**
	 * color is a color value; each non-null icon is wrapped, tinted and set back, and a null menu
	 * is ignored.
	 */
	public static void tintMenuIcons(Menu menu, int color) {
		if (menu != null) {
			for (int i = 0; i < menu.size(); ++i) {
				Drawable icon = menu.getItem(i).getIcon();
				if (icon != null) {
					Drawable mutate = DrawableCompat.wrap(icon);
					DrawableCompat.setTint(mutate, color);
					menu.getItem(i).setIcon(mutate);
				}
			}
		}
	}

	/**
	 * Also tints direct children only: ImageButtons, which must hold a drawable, get a tinted copy
	 * and TextViews get the text color.
	 */
	public static void tintToolbar(Toolbar toolbar, int color){
		if (toolbar != null) {
			toolbar.setTitleTextColor(color);
			toolbar.setSubtitleTextColor(color);

			int n = toolbar.getChildCount();
			for (int i = 0; i < n; i++) {
				View v = toolbar.getChildAt(i);
				if (v instanceof ImageButton) {
					Drawable mutate = DrawableCompat.wrap(((ImageButton) v).getDrawable());
					DrawableCompat.setTint(mutate, color);
					((ImageButton) v).setImageDrawable(mutate);
				} else if (v instanceof TextView) {
					((TextView) v).setTextColor(color);
				}
			}
		}
	}

	public static RecyclerView.ItemAnimator createItemAnimator() {
		DefaultItemAnimator animator = new DefaultItemAnimator();
		// Add animations take 500 ms and change animations 100 ms; move and remove keep the
		// defaults.
		animator.setAddDuration(500);
		animator.setChangeDuration(100);
		return animator;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * setBackground exists from API 16; older versions use the deprecated setBackgroundDrawable.
	 */
	public static void setBackgroundCompat(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundLegacy(view, drawable);
		} else {
			setBackgroundApi16(view, drawable);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setBackgroundApi16(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	@SuppressWarnings("deprecation")
	private static void setBackgroundLegacy(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * API 23 added setTextAppearance(int); older versions use the overload that takes a Context.
	 */
	public static void setTextAppearanceCompat(TextView view, @AnyRes int resId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			setTextAppearanceLegacy(view, resId);
		} else {
			setTextAppearanceApi23(view, resId);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void setTextAppearanceApi23(TextView view, @AnyRes int resId) {
		view.setTextAppearance(resId);
	}

	@SuppressWarnings("deprecation")
	private static void setTextAppearanceLegacy(TextView view, @AnyRes int resId) {
		view.setTextAppearance(view.getContext(), resId);
	}

	/**
	 * Call before changing the children: on API 19 and above the next layout change in viewGroup
	 * is animated with the default transition, below it the change applies at once.
	 */
	public static void animateLayoutChange(ViewGroup viewGroup) {
		if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
			TransitionManager.beginDelayedTransition(viewGroup);
		}
	}

	/**
	 * A null textView is ignored; null or empty text sets GONE so the view takes no space.
	 */
	public static void setTextOrHide(TextView textView, String text) {
		if (textView != null) {
			if (TextUtils.isEmpty(text)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
	}
}
