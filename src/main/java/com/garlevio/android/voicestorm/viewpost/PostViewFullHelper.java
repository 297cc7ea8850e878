/*
 * Builds the byline for the full post view. The overridden buildBylineText fills the inherited
 * bylineText field with the author line. When the current user may fully share the post, it adds a
 * dot-separated points segment if sharePoints is positive and a share-count segment if one exists.
 * The whole text is then tinted with the minor foreground colour.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.seasons52.team.R;

public class PostViewFullHelper extends PostViewHelper {

    public PostViewFullHelper(Context context, DsApiPost post) {
        super(context, post);
    }

    @Override
    protected void buildBylineText() {
        bylineText = new SpannableStringBuilder();
        String authorLine = getBylineString(context, post);
        bylineText.append(authorLine);

        if (isFullyShareableByCurrentUser(post)) {
            // byline · share points · share count
            if (post.sharePoints > 0) {
                bylineText
                        .append(" ")
                        .append(context.getResources().getString(R.string.dot_middle))
                        .append(" ")
                        .append(context.getResources().getString(R.string.view_post_full_point_share, post.sharePoints));
            }

            if (hasShareCount(post)) {
                bylineText
                        .append(" ")
                        .append(context.getResources().getString(R.string.dot_middle))
                        .append(" ")
                        .append(context.getResources().getQuantityString(R.plurals.view_post_full_shares_num, (int) post.statistics.shareCount, post.statistics.shareCount));
            }
        }


        // Applied last so that the tint covers every appended segment, from 0 to the final length.
        bylineText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_fg_minor)), 0, bylineText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public String getTitle() {
        return post.title;
    }

    protected String getAuthorLine() {
        // Returns null when the post has no author, so callers must allow for a missing line.
        return (post.author.author != null ? context.getResources().getString(R.string.view_post_full_by_author, post.author.author) : null);
    }
}
