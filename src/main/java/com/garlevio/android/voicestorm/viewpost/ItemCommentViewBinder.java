/*
 * Fills one comment row's data binding from a DsApiDiscussionComment according to the comment's
 * visibility status. It also turns a long press on a visible comment into an options dialog whose
 * choices are forwarded to the EventHandler stored in the binding. bind must run with a comment
 * before onLongClick can offer a menu, since bind records the comment the menu refers to.
 * setEventHandler must run before a dialog choice is made. highlightMentions, which bind uses for
 * comment text with entities, rewrites mention tokens into styled display names and can also be
 * called on its own.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.broadcast.OptionsAdapter;
import com.garlevio.android.voicestorm.databinding.ItemInternalDiscussionCommentBinding;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.seasons52.team.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemCommentViewBinder implements DialogInterface.OnClickListener, View.OnLongClickListener
{
	/**
	 * Matches mention tokens of the form @[User:digits:name] in any letter case, capturing the
	 * user id in group 1 and the display name, up to the first closing bracket, in group 2.
	 */
	private static Pattern MENTION_PATTERN = Pattern.compile("@\\[User:([0-9]+):([^\\]]+)\\]", Pattern.CASE_INSENSITIVE);

	private ItemInternalDiscussionCommentBinding binding;
	private Context context;
	/**
	 * A null bind does not clear this field, so it keeps the last non-null comment.
	 */
	private DsApiDiscussionComment comment; // currently bound comment

	public ItemCommentViewBinder(Context context, ItemInternalDiscussionCommentBinding binding)
	{
		this.binding = binding;
		this.context = context;
	}

	public ItemInternalDiscussionCommentBinding getBinding()
	{
		return binding;
	}

	public void setEventHandler(EventHandler eventHandler)
	{
		// The handler is stored on the binding; onClick reads it back from there when a dialog
		// item is chosen.
		binding.setEventHandler(eventHandler);
	}

	/**
	 *
	 * @param comment Comment to be bound
	 * @param ignoreReplies When true, disregard reply count
	 */
	public void bind(DsApiDiscussionComment comment, boolean ignoreReplies)
	{
		// A null comment only hides the optional sections; the name, avatar and text views keep
		// whatever they last showed.
		if(comment == null)
		{
			binding.alternativeText.setVisibility(View.GONE);
			binding.dateActions.setVisibility(View.GONE);
			binding.shareLayout.setVisibility(View.GONE);
		}
		else
		{
			this.comment = comment;
			switch(comment.getVisibilityStatus())
			{
				case BlockedByManager:
					// A blocked comment gets no long-press menu and shows only the blocked note in
					// place of dates and actions.
					binding.rootLayout.setOnLongClickListener(null);
					binding.dateActions.setVisibility(View.GONE);
					binding.shareLayout.setVisibility(View.GONE);

					binding.alternativeText.setVisibility(View.VISIBLE);
					binding.alternativeText.setText(binding.getRoot().getContext().getString(R.string.comment_blocked));
					break;

				case Visible:
					binding.rootLayout.setOnLongClickListener(this);
					binding.alternativeText.setVisibility(View.GONE);
					binding.dateActions.setVisibility(View.VISIBLE);
					binding.shareLayout.setVisibility(View.VISIBLE);

					PicassoHelper.loadUserAvatar(comment.creatorInfo, binding.commenterImage);
					binding.commenterNameText.setText(comment.creatorInfo.displayName);

					CharSequence displayText = comment.commentText;
					// Text with entities is preferred, so that mention tokens render as
					// highlighted names rather than raw markup.
					if (!TextUtils.isEmpty(comment.commentTextWithEntities))
						displayText = highlightMentions(comment.commentTextWithEntities, VoiceStormApp.getAccentColor());
					binding.commentText.setText(displayText);
					binding.commentDate.setText(DateTimeUtils.formatDateTime(binding.getRoot().getContext(), comment.createdDate.getTime()));

					// Like action
					if (PostViewHelper.canCommentPosts())
					{
						// Like actions show only when the user may comment. replyButton carries
						// the like or unlike label, and likeImage's enabled state mirrors whether
						// the user already likes the comment.
						binding.replyButton.setVisibility(View.VISIBLE);
						binding.dotLike.setVisibility(View.VISIBLE);
						if (comment.isLikedByUser)
						{
							binding.replyButton.setText(context.getString(R.string.comment_unlike));
							binding.likeImage.setEnabled(true);
						}
						else
						{
							binding.replyButton.setText(context.getString(R.string.comment_like));
							binding.likeImage.setEnabled(false);
						}

						binding.voteText.setVisibility(View.VISIBLE);
						binding.dotReply.setVisibility(View.VISIBLE);

						if (comment.numberOfLikes > 0)
						{
							// The like counter is shown only with at least one like, and cleared
							// otherwise so a recycled row doesn't keep an old count.
							binding.likeContainer.setVisibility(View.VISIBLE);
							binding.likeCountText.setText(String.valueOf(comment.numberOfLikes));
						}
						else
						{
							binding.likeContainer.setVisibility(View.GONE);
							binding.likeCountText.setText(null);
						}
					}
					else
					{
						binding.replyButton.setVisibility(View.GONE);
						binding.dotLike.setVisibility(View.GONE);
						binding.voteText.setVisibility(View.GONE);
						binding.dotReply.setVisibility(View.GONE);
						binding.likeContainer.setVisibility(View.GONE);
					}

					// Show more replies action
					if (comment.numberOfReplies > 0 && !ignoreReplies)
					{
						// The replies link appears only with at least one reply and when the
						// caller has not asked to ignore replies; the count is passed as the
						// string's format argument.
						binding.shareLayout.setVisibility(View.VISIBLE);
						binding.showRepliesText.setText(context.getString(R.string.comment_show_more_replies, comment.numberOfReplies));
					}
					else
					{
						binding.shareLayout.setVisibility(View.GONE);
						binding.showRepliesText.setText(null);
					}
					break;

				// Any status other than Visible or BlockedByManager is shown as deleted, under its
				// author and without its text, but its replies link is kept.
				default: // any other status
					// Without a long-click listener, deleted comments offer no reply, edit or
					// delete menu.
					binding.rootLayout.setOnLongClickListener(null);
					PicassoHelper.loadUserAvatar(comment.creatorInfo, binding.commenterImage);
					binding.commenterNameText.setText(comment.creatorInfo.displayName);
					binding.commentText.setText(null);
					binding.alternativeText.setVisibility(View.VISIBLE);
					binding.alternativeText.setText(context.getString(R.string.comment_deleted));
					binding.dateActions.setVisibility(View.GONE);

					if (comment.numberOfReplies > 0 && !ignoreReplies)
					{
						binding.shareLayout.setVisibility(View.VISIBLE);
						binding.showRepliesText.setText(context.getString(R.string.comment_show_more_replies, comment.numberOfReplies));
					}
					else
						binding.shareLayout.setVisibility(View.GONE);

					break;
			}
		}
	}

	public boolean onLongClick(final View v)
	{
		// Stays false unless a dialog is shown; returning true consumes the long press.
		boolean created = false;

		if (comment != null)
		{
			final OptionsAdapter adapter = new OptionsAdapter(context, android.R.layout.select_dialog_item);
			adapter.addResourceItem(R.string.context_menu_reply);

			// Edit and delete are offered only when the comment's creator is the signed-in user;
			// reply and cancel are added in every case.
			if (comment.creatorInfo != null && comment.creatorInfo.userId == DsApiCurrentUser.getInstance().getUserId())
			{
				adapter.addResourceItem(R.string.context_menu_edit);
				adapter.addResourceItem(R.string.context_menu_delete);
			}
			// Cancel has no case in onClick, so choosing it only closes the dialog.
			adapter.addResourceItem(R.string.context_menu_cancel);

			if (adapter.getCount() >= 1)
			{
				new AlertDialog.Builder(context, R.style.AlertDialogTheme)
						.setAdapter(adapter, this)
						.show();

				created = true;
			}
		}

		return created;
	}

	public interface EventHandler
	{
		void onLikeClick(View v);
		void onLikesClick(View v);
		void onReplyClick(View v);
		void onEditClick(View v);
		void onDeleteClick(View v);
		void onOpenReplyClick(View v);
	}

	// ------------------------------------------------------------------------
	// DialogInterface.OnClickListener method
	public void onClick(DialogInterface dialog, int which)
	{
		// The adapter's item id for the chosen row is read as the string resource id of that
		// entry, which is how the cases below tell entries apart. Each handler receives a null
		// view.
		int action = (int)(((AlertDialog)dialog).getListView().getAdapter().getItemId(which));
		switch (action)
		{
			case R.string.context_menu_reply:
				binding.getEventHandler().onReplyClick(null);
				break;

			case R.string.context_menu_edit:
				binding.getEventHandler().onEditClick(null);
				break;

			case R.string.context_menu_delete:
				binding.getEventHandler().onDeleteClick(null);
				break;
		}
	}

	@NonNull
	public static CharSequence highlightMentions(String text, @ColorInt int color, Long ... userIds)
	{
		// Null or empty text yields an empty string rather than null, so the result can go
		// straight into setText.
		if (TextUtils.isEmpty(text))
			return "";

		// Example: "Hi @[User:42:Ann]!" becomes "Hi ", then "@Ann" in bold italic (also coloured
		// unless a non-empty id list leaves out 42), then "!".
		Matcher m = MENTION_PATTERN.matcher(text);
		int index = 0;
		Truss truss = new Truss();
		// Each pass copies the plain text up to the next token, then appends the token's display
		// name, and resumes the search after the token.
		while (m.find(index))
		{
			truss.append(text.substring(index, m.start()));
			int spans = 0;
			// With no ids given, every mention is coloured; otherwise only mentions whose id is in
			// the list are coloured, and the id is parsed only in that case. Every mention is bold
			// italic.
			if (userIds == null || userIds.length == 0 ||
					Utilities.objectArrayContains(userIds, Long.parseLong(m.group(1))))
			{
				truss.pushSpan(new ForegroundColorSpan(color), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spans++;
			}
			truss.pushSpan(new StyleSpan(Typeface.BOLD_ITALIC), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spans++;
			truss.append("@" + m.group(2));
			// Pops exactly the spans pushed for this mention, one or two, so the styling ends at
			// the name.
			while (0 < spans--)
			{
				truss.popSpan();
			}
			index = m.end();
		}
		// Appends the text after the last token, or the whole text when nothing matched.
		truss.append(text.substring(index));

		return truss.build();
	}
}
