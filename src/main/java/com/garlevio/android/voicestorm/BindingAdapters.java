/*
 * Static helpers for data-binding layouts that size views, widen their touch targets, set
 * visibility and text, and load images through Picasso. The public image entry points all funnel
 * into loadImageWithPicasso. That method picks a source in the order URL, then named drawable,
 * then default resource, and chains placeholder, resize, transformations, an error drawable and an
 * optional weakly held listener. setDisableOnEmpty links an input field to a button elsewhere in
 * the same binding. A text watcher holds that button and enables it only while the field has text.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.picasso.BackgroundColorTransformation;
import com.garlevio.android.voicestorm.picasso.BadgeTransformation;
import com.garlevio.android.voicestorm.picasso.CircleTransformation;
import com.garlevio.android.voicestorm.picasso.ErrorTransformation;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.seasons52.team.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

public class BindingAdapters {

    /**
     * Keeps the view's width at a fraction of the parent's inner width, recomputed on every parent
     * layout change. For example, a 400px parent with 20px padding each side and fraction 0.5
     * gives round(0.5 * 360) = 180.
     */
    public static void bindWidthToParentFraction(final View v, final float fraction, final boolean fixedHeight) {

        // The cast assumes the view is already attached to a ViewGroup parent; a detached view has
        // a null parent.
        ViewGroup parent = (ViewGroup) v.getParent();
        parent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View parent, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Must take into account the padding in the parent view, since that's what the picture is set up for
                int newWidth = Math.round(fraction * (right-left - parent.getPaddingLeft() - parent.getPaddingRight()));
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Params are only updated when the width actually changes, because setLayoutParams
                // requests another layout, which fires this listener again; the check ends that
                // cycle.
                if (layoutParams.width != newWidth) {
                    if (!fixedHeight) {
                        // Height is scaled by the same ratio as width to keep the aspect. For
                        // example, 100x50 params resized to width 180 become 180x90. This must run
                        // before width is overwritten, since it divides by the old width.
                        layoutParams.height = (int)(layoutParams.height * (newWidth/(float)layoutParams.width));
                    }
                    layoutParams.width = newWidth;
                    v.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Installs a TouchDelegate on the parent so touches up to touchExpand dp outside the view
     * still reach it. It uses the view's bounds at call time, so it should run after layout.
     */
    public static void expandTouchArea(final View view, final float touchExpand) {

        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;

            Rect childRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            int expand = Utilities.dpToPx(view.getContext(), touchExpand);
            // Negative insets grow the rectangle outward by the pixel amount on every side.
            childRect.inset(-expand, -expand);
            // The grown rectangle is clipped to the parent's own bounds. A parent holds a single
            // TouchDelegate, so this replaces any delegate set earlier on it.
            parentView.setTouchDelegate(new TouchDelegate(new Rect(Math.max(childRect.left, 0), Math.max(childRect.top, 0), Math.min(childRect.right, parentView.getWidth()), Math.min(childRect.bottom, parentView.getHeight())), view));
        }

    }

    /** Set an explicit size, in pixels. Suitable for bindings. */
    public static void setSquareSize(ImageView imageView, float pixels) {
        // Only the existing LayoutParams object is mutated; setLayoutParams is not called here.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = (int) pixels;
        lp.height = (int) pixels;
    }

    /**
     * Maps a shape name, case-insensitively, to a transformation. Only "circle" is recognised; any
     * other value, including null, yields null, which loadImageWithPicasso skips.
     */
    public static Transformation transformationFor(String shape) {
        Transformation result = null;
        if ("circle".equalsIgnoreCase(shape)) {
            result = CircleTransformation.getInstance();
        }

        return result;
    }


    /**
     * Receives true when Picasso reports a successful load and false on error.
     */
    public interface OnImageLoadedListener {
        void onLoadResult(boolean success);
    }

    /**
     * Load an image from a list of images that may be disjoint from the one you actually want.
     * Check to see if there's an image of appropriate size in a list, and then hand off to the ordinary
     * image file loader.
     *
     * @param imageView  The image to load.
     * @param imageInfos Alternative potential images. Can be null.
     * @param assetKey   Key to image file in the assets. Can be null.
     * @param drawable   Placeholder drawable. Can be null.
     * @param userId     Used to pick randomized colors.
     * @param transformation Optional transformation. Can be null.
     */
    public static void loadImageFromMap(
            ImageView imageView,
            Map<String, DsApiImageInfo> imageInfos,
            String assetKey,
            Drawable drawable,
            final BindingAdapters.OnImageLoadedListener callback,
            long userId,
            Transformation transformation) {
        String url = null;
        // The best entry is chosen from the view's current measured width, which is 0 before the
        // first layout. With no match the URL stays null and loading falls back to the asset key.
        DsApiImageInfo imageInfo = DsApiUtilities.getImageForWidth(imageInfos, imageView.getWidth());
        if (imageInfo != null) url = imageInfo.url;

        loadImageWithPicasso(imageView.getContext(), imageView, url, assetKey, 0, drawable, callback, userId, transformation);
    }

    /**
     * Same path as loadImageFromMap, but with a URL the caller has already chosen. userId is
     * passed as the background-colour seed.
     */
    public static void loadImage(ImageView imageView, String imageUrl, String assetKey, Drawable drawable, final BindingAdapters.OnImageLoadedListener callback, long userId, Transformation transformation) {
        loadImageWithPicasso(imageView.getContext(), imageView, imageUrl, assetKey, 0, drawable, callback, userId, transformation);
    }


    /**
     * Load an image with Picasso.
     * @param view The view to load into. Or null, if you want a RequestCreator to operate on.
     * @param imageUrl Url or null.
     * @param assetKey Something like "drawable/ic_user". Resolved only if {@code imageUrl} is null.
     * @param defaultImageResId Optional default image if {@code imageUrl} is null.
     * @param placeholderDrawable Optional placeholder.
     * @param callback The usual error callback.
     * @param color Seems to depend on an assumption that the caller knows the icon shape.
     * @param transformations Zero or more.
     */
    static void loadImageWithPicasso(Context context, ImageView view, String imageUrl, String assetKey,
                                     @DrawableRes int defaultImageResId,
                              Drawable placeholderDrawable, final OnImageLoadedListener callback, long color,
                              Transformation ... transformations) {
        Picasso picasso = Picasso.with(context);
        RequestCreator loader;
        // A non-empty URL wins outright; assetKey and defaultImageResId are then ignored and no
        // background colour is applied.
        if (!TextUtils.isEmpty(imageUrl)) {
            loader = picasso.load(imageUrl);
        } else {
            // Without a URL, the named drawable takes precedence over defaultImageResId. If
            // neither resolves, the method returns before touching the view, so it keeps whatever
            // it showed before.
            int defaultPicId = resolveDrawableId(context, assetKey);
            if (defaultPicId > 0) {
                loader = picasso.load(defaultPicId);
            } else if (defaultImageResId > 0) {
                loader = picasso.load(defaultImageResId);
            } else {
                // No images to render.
                return;
            }
            // The background-colour transformation is only added for local resources and only for
            // a positive seed. Because it is added here, it runs before the caller's
            // transformations; for example, a circle crop applied later also clips the background.
            if (0L < color) {
                loader = loader.transform(BackgroundColorTransformation.forColor(ContextCompat.getColor(context, Utilities.getUserBackgroundColor(color))));
            }
        }
        if (placeholderDrawable != null) {
            loader = loader.placeholder(placeholderDrawable);
        }

        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Resizing happens only when the params hold explicit positive sizes. MATCH_PARENT and
            // WRAP_CONTENT are negative, so they skip it, and a null view, as in a fetch, never
            // resizes.
            if (lp != null && lp.width > 0 && lp.height > 0) {
                loader.resize(lp.width, lp.height).centerCrop();
            }
        }

        // Transformations apply in argument order, and null entries are skipped. This is what lets
        // transformationFor's null result pass straight through.
        for (Transformation transformation : transformations) {
            if (transformation != null) loader = loader.transform(transformation);
        }

        Callback picassoCallback = null;
        if (callback != null) {
            // The weak reference keeps the pending request from holding the listener alive. If the
            // listener has been collected by the time the load ends, no result is delivered.
            final WeakReference<OnImageLoadedListener> listenerRef = new WeakReference<>(callback);
            picassoCallback = new Callback() {
                @Override
                public void onSuccess() {
                    OnImageLoadedListener l = listenerRef.get();
                    if (l != null) l.onLoadResult(true);
                }

                @Override
                public void onError() {
                    OnImageLoadedListener l = listenerRef.get();
                    if (l != null) l.onLoadResult(false);
                }
            };
        }

        // Every request, whether URL or resource, falls back to the same error drawable.
        loader = loader.error(R.drawable.error_channel);

        // With a view, the result is displayed; without one, it is only fetched into Picasso's
        // cache, and the callback still reports the outcome.
        if (view != null) {
            loader.into(view, picassoCallback);
        } else {
            loader.fetch(picassoCallback);
        }
    }

    /**
     * Resolve an RId. This impl is unsatisfying, but with no better way to convert a resource name at runtime,
     * we've written this one.
     */
    @DrawableRes
    static int resolveDrawableId(Context context, String fullyQualifiedAssetKey) {
        // Null or empty keys resolve to 0, which callers treat as "no drawable".
        if (TextUtils.isEmpty(fullyQualifiedAssetKey)) return 0;

        // For now, the assetkey must be of the form drawable/ic_user, or whatevs
        int result;
        // The key must be "type/name", such as "drawable/ic_user". A key without a slash has no
        // second element and makes split[1] throw. getIdentifier returns 0 when no resource
        // matches.
        String[] split = fullyQualifiedAssetKey.split("/");
        result = context.getResources().getIdentifier(split[1], split[0], context.getPackageName());
        return (result > 0)? result : 0;
    }

    /**
     * Uses the generic user icon as the fallback and shows the provider badge flag.
     */
    public static void setUserChannelImage(ImageView imageView, DsApiUserChannel channel) {
        setUserChannelImageDetailed(imageView, channel, true, null, R.drawable.ic_user, Utilities.getUserBackgroundColor(DsApiCurrentUser.getInstance().getUserId()));
    }

    public static void setUserChannelImageWithFlag(ImageView imageView, DsApiUserChannel channel, boolean hasFlag) {
        setUserChannelImageDetailed(imageView, channel, hasFlag, null, R.drawable.ic_user, Utilities.getUserBackgroundColor(DsApiCurrentUser.getInstance().getUserId()));
    }

    /**
     * Loads a channel's profile picture as a circle with a provider badge sized to the view's
     * layout params. A null channel leaves the view untouched.
     */
    static void setUserChannelImageDetailed(ImageView imageView, DsApiUserChannel channel, boolean hasFlag, String assetKey, @DrawableRes int defaultImageResId, @ColorRes int color) {
        if (imageView == null) {
            throw new IllegalArgumentException("No ImageView");
        }

        if (channel != null) {
            Context context = imageView.getContext();
            DsApiImageInfo imageInfo = DsApiUtilities.getImageForWidth(channel.profilePictureImages, imageView.getWidth());
            String url = (imageInfo != null)? imageInfo.url : null;

            // The current user's id, not the channel's, seeds the background colour of fallback
            // images.
            long rndIndex = DsApiCurrentUser.getInstance().getUserId();
            Rect bRect = new Rect(0, 0, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
            // Channels needing re-authentication get the unflagged badge plus an error overlay,
            // applied after the circle crop.
            if (channel.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired) {
                Transformation errorPicTransformation = BadgeTransformation.forProvider(context, bRect, channel.provider,false);
                loadImageWithPicasso(context, imageView, url, assetKey, defaultImageResId, null, null, rndIndex, CircleTransformation.getInstance(), errorPicTransformation, ErrorTransformation.getInstance(context));
            } else {
                Transformation avatarTransformation = BadgeTransformation.forProvider(context, bRect, channel.provider, hasFlag);
                loadImageWithPicasso(context, imageView, url, assetKey, defaultImageResId, null, null, rndIndex, CircleTransformation.getInstance(), avatarTransformation);
                // The variant with the flag inverted is fetched without a view, so it sits in
                // Picasso's cache before the flag is toggled. Because no view means no resize,
                // this request is not resized.
                Transformation secondAvatarTransform = BadgeTransformation.forProvider(context, bRect, channel.provider, !hasFlag);
                loadImageWithPicasso(context, null, url, assetKey, defaultImageResId, null, null, rndIndex, CircleTransformation.getInstance(), secondAvatarTransform);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no layout space.
     */
    public static void setVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike setVisible.
     */
    public static void setInvisible(View view, boolean isInvisible) {
        view.setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setVisibleIfNotEmpty(View view, Collection collection) {
        Log.d("BindingAdapters", "setIsVisible: " + collection);
        boolean isVisible = false;
        // A null collection counts as empty and hides the view.
        if (collection != null) {
            isVisible = !collection.isEmpty();
        }
        BindingAdapters.setVisible(view, isVisible);
    }

    /**
     * Null and empty text both hide the view.
     */
    public static void setVisibleIfTextNotEmpty(TextView textView, CharSequence text) {
        setVisible(textView, !TextUtils.isEmpty(text));
    }

    /**
     * A null listener leaves any listener already set in place instead of clearing it.
     */
    public static void setOnEditorAction(TextView textView, TextView.OnEditorActionListener onEditorActionListener) {
        if (onEditorActionListener != null) {
            textView.setOnEditorActionListener(onEditorActionListener);
        }
    }

    /**
     * Sets the text with its web addresses, email addresses, phone numbers and map addresses made
     * clickable, as GenericDialogFragment does for its message.
     */
    public static void setLinkableText(TextView textView, CharSequence text) {
        // Linkify scans the text after it is set, so the links follow the new content.
        textView.setText(text);
        Linkify.addLinks(textView, Linkify.ALL);
    }

    public static void setHtml(TextView textView, String html) {
        Log.d("BindingAdapters", "setHtml: textView: " + textView + ", html: " + html);
        textView.setText(Html.fromHtml(html));
    }

    /**
     * Tinting is delegated entirely to ViewUtils.tintImageColor with the style value as given.
     */
    public static void setImageStyle(ImageView imageView, int imageStyle) {
        ViewUtils.tintImageColor(imageView, imageStyle);
    }

    /**
     * Makes the view with targetViewId enabled only while sourceView holds text. The target is
     * looked up from the root of the binding that owns sourceView, so both must be in the same
     * bound layout. Ids below 1 do nothing.
     */
    public static void setDisableOnEmpty(TextView sourceView, @IdRes final int targetViewId) {
        if (targetViewId >= 1) {
            // Look up the resource name of the target view id.
            String targetViewName = sourceView.getContext().getResources().getResourceEntryName(targetViewId);

            // The resource entry name is used only to confirm the id is a real resource before
            // wiring the watcher.
            if (TextUtils.isEmpty(targetViewName)) {
                Log.e("BindingAdapters", "setDisableOnEmpty: can't get resource entry name for targetViewId: " + targetViewId);
            } else {
                ViewDataBinding binding = DataBindingUtil.findBinding(sourceView);
                if (binding == null) {
                    Log.e("BindingAdapters", "setDisableOnEmpty: can't find the binding: " + sourceView);
                } else {
                    View rootView = binding.getRoot();
                    // The watcher is attached before the initial text is re-applied below, so it
                    // sees that change.
                    sourceView.addTextChangedListener(new ViewEnabledTextWatcher(rootView, targetViewId));

                    CharSequence sourceText = sourceView.getText();
                    // Re-setting non-empty existing text fires onTextChanged, which enables the
                    // target immediately. With empty text the target's current enabled state is
                    // left untouched until the user types.
                    if (!TextUtils.isEmpty(sourceText)) {
                        // Set up the default, altho it's a bit of a trick.
                        sourceView.setText(sourceText);
                    }
                }
            }
        }
    }

    /**
     * Enables or disables the target view on every text change. The target is found lazily from
     * rootView, because it is not looked up when the watcher is created.
     */
    private static class ViewEnabledTextWatcher implements TextWatcher {
        @IdRes
        int targetViewId;
        /**
         * Cached after the first successful lookup; while it is still null, each change retries
         * findViewById.
         */
        View targetView;
        View rootView;

        public ViewEnabledTextWatcher(View rootView, @IdRes int targetViewId) {
            this.rootView = rootView;
            this.targetViewId = targetViewId;
            targetView = null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The lookup is deferred to the first change and then cached; a missing target simply
            // means nothing is toggled.
            if (targetView == null) targetView = rootView.findViewById(targetViewId);
            if (targetView != null) {
                targetView.setEnabled(!TextUtils.isEmpty(s));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Adds a 1px divider in the minor foreground colour when true. False adds nothing and does not
     * remove dividers added earlier.
     */
    public static void setDividerEnabled(RecyclerView recyclerView, boolean dividerEnabled) {
        if (dividerEnabled) addItemDivider(recyclerView, 1, R.color.app_fg_minor);
    }

    /**
     * Resolves the colour resource against the RecyclerView's context before building the
     * decoration.
     */
    private static void addItemDivider(RecyclerView recyclerView, int dividerHeight, @ColorRes int dividerColor) {
        int color = ContextCompat.getColor(recyclerView.getContext(), dividerColor);
        recyclerView.addItemDecoration(new ItemDividerDecoration(dividerHeight, color));
    }
}
