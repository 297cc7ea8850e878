/*
 * Shows a post's title, description and thumbnail, filled from any of three post models, with the
 * image loaded through PicassoHelper. The child views are looked up once after inflation, so
 * binding must come after onFinishInflate. Click handling forwards to an optional SnippetListener.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiNotificationPostBase;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostOverview;
import com.seasons52.team.R;

public class PostSnippetView extends LinearLayout implements View.OnClickListener {
    TextView title;
    TextView description;
    ImageView image;
    SnippetListener listener;

    /**
     * onSnippetClick receives the whole snippet view; onImageClick takes no arguments.
     */
    interface SnippetListener {
        void onSnippetClick(View v);

        void onImageClick();
    }

    /**
     * The constructors chain down to the three-argument one, with null attributes and a default
     * style of 0.
     */
    public PostSnippetView(Context context) {
        this(context, null);
    }

    public PostSnippetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostSnippetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.post_snippet_title);
        description = (TextView) findViewById(R.id.post_snippet_description);
        image = (ImageView) findViewById(R.id.post_snippet_image);
    }

    /**
     * The image is chosen for the view's current width; getWidth returns 0 before the view has
     * been laid out.
     */
    public void bindPost(DsApiPost post) {
        title.setText(post.title);
        description.setText(post.description);
        PicassoHelper.getInstance(getContext()).loadImage(image,
                null,
                DsApiUtilities.getImageForWidth(post.images, image.getWidth()));

    }

    /**
     * Uses the "Square80" entry of the images map, or passes null when the post has no map.
     */
    public void bindNotificationPost(DsApiNotificationPostBase notificationPost) {
        title.setText(notificationPost.title);
        description.setText(notificationPost.description);
        PicassoHelper.getInstance(getContext()).loadImage(image,
                null,
                notificationPost.images != null ? notificationPost.images.get("Square80") : null);
    }

    public void bindOverview(DsApiPostOverview overview) {
        title.setText(overview.title);
        description.setText(overview.description);
        // When the overview has no images the load is skipped, so the ImageView keeps whatever it
        // showed before.
        if (overview.images != null) {
            PicassoHelper.getInstance(getContext()).loadImage(image,
                    null,
                    overview.images != null ? overview.images.get("Square80") : null);
        }
    }

    /**
     * A tap on any view whose id is not 1 reports the snippet itself, and nothing is sent while no
     * listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // TODO image has not click event now.
            case 1:
                if (listener != null) {
                    listener.onImageClick();
                }
                break;
            default:
                if (listener != null) {
                    listener.onSnippetClick(this);
                }
                break;
        }
    }
}
