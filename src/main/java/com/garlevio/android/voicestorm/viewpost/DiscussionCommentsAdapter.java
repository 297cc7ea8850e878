/*
 * Backs a RecyclerView with the discussion comments cached for one post under one root comment. It
 * reads them from Caches on demand and answers the cache's change callbacks with notify calls. The
 * row count is worked out lazily and kept in commentCount, where -1 means it must be reread. When
 * the cached list is empty, a single placeholder row with view type 0 and stable id -2 stands in
 * for it. Each comment row hands its drawing to ItemCommentViewBinder and gets its click events
 * back through CommentViewHolder, which starts like and delete jobs or opens the edit, reply,
 * likes and reply-thread screens.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiAdapter;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.databinding.ItemInternalDiscussionCommentBinding;
import com.garlevio.android.voicestorm.jobs.DeleteDiscussionCommentJob;
import com.garlevio.android.voicestorm.jobs.LikeDiscussionCommentJob;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.seasons52.team.R;

public class DiscussionCommentsAdapter extends DsApiAdapter implements Caches.DiscussionCommentsObserver
{
	private HelperActivity activity;
	private long rootCommentId;
	private String postId;
	private int emptyTextRes;
	/**
	 * Set by getItemCount; getItemId and onCommentAdded read it, so it reflects the list as of the
	 * last count.
	 */
	private boolean empty;
	/**
	 * Cached size of the comment list; -1 makes the next getItemCount reread it from Caches.
	 */
	private int commentCount = -1;

	public DiscussionCommentsAdapter(HelperActivity activity, String postId)
	{
		// A root comment id of 0 selects the post's top-level comment list in Caches.
		this(activity, postId, 0);
	}

	public DiscussionCommentsAdapter(HelperActivity activity, String postId, long rootCommentId)
	{
		this.activity = activity;
		this.postId = postId;
		this.rootCommentId = rootCommentId;
		// Stable ids come from getItemId: the comment id for a comment row, or -2 for the
		// placeholder row.
		setHasStableIds(true);
	}

	public void setEmptyTextRes(@StringRes int resId)
	{
		emptyTextRes = resId;
	}

	// ------------------------------------------------------------------------

	@Override
	public void onCommentsRefreshed()
	{
		// Marking the count stale makes getItemCount recount from the cache during the full
		// rebind.
		commentCount = -1;
		notifyDataSetChanged();
	}

	@Override
	public void onCommentAdded(int position, DsApiDiscussionComment comment)
	{
		// While the placeholder is shown there is one row, and after the add there is still one
		// row, so notifyItemInserted would report two. A full refresh recounts from the cache
		// instead.
		if(empty)
			onCommentsRefreshed();
		else
		{
			commentCount += 1;
			notifyItemInserted(position);
		}
	}

	@Override
	public void onCommentUpdated(int position, DsApiDiscussionComment comment)
	{
		notifyItemChanged(position);
	}

	@Override
	public void onRequestError(DsApiResponse response, int taskId)
	{
		switch(taskId)
		{
			// 9857 is the task id that onLikeClick gives LikeDiscussionCommentJob, so only failed
			// likes show a toast; errors for other task ids are ignored here.
			case 9857:
				ViewUtils.showToast(getContext(),
						ErrorUtils.getErrorMessage(getContext(), R.string.like_discussion_comment_error, new DsApiError[]{response.error}));
				break;
			default:
				break;
		}
	}

	// ------------------------------------------------------------------------
	// RecyclerView.Adapter methods
	public Context getContext()
	{
		return activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final RecyclerView.ViewHolder holder;
		switch(viewType)
		{
			// getItemViewType returns 0 only for the placeholder; every other view type inflates a
			// comment row.
			case 0:
				// Empty view
				final TextView emptyText = new TextView(getContext());
				holder = new EmptyViewHolder(emptyText);
				break;

			default:
				final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_internal_discussion_comment, parent, false);
				holder = new CommentViewHolder(itemView);
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		super.onBindViewHolder(holder, position);
		if(holder instanceof EmptyViewHolder)
			((EmptyViewHolder)holder).bind();
		else
		{
			// getComment returns null only at the placeholder position, and that position is bound
			// by EmptyViewHolder instead.
			final DsApiDiscussionComment comment = getComment(position);
			((CommentViewHolder)holder).bind(comment);
		}
	}

	private class EmptyViewHolder extends RecyclerView.ViewHolder
	{
		TextView textView;

		public EmptyViewHolder(TextView textView)
		{
			super(textView);

			this.textView = textView;
			// Adds 8dp of padding above and below the message.
			this.textView.setPadding(0, Utilities.dpToPx(getContext(), 8), 0, Utilities.dpToPx(getContext(), 8));
		}

		public void bind()
		{
			// A user who can comment sees the custom empty text if one was set (resource id above
			// 0), otherwise the default text; a user who cannot comment sees the cannot-comment
			// text.
			textView.setText(getContext().getString(PostViewHelper.canCommentOnPostsCurrentUser() ?
					(emptyTextRes > 0 ? emptyTextRes : R.string.empty_comment_list_text) :
					R.string.empty_comment_list_text_cannot_comment));
		}
	}

	public class CommentViewHolder extends RecyclerView.ViewHolder implements ItemCommentViewBinder.EventHandler
	{
		ItemCommentViewBinder binder;
		DsApiDiscussionComment comment; // currently bound comment

		public CommentViewHolder(View itemView)
		{
			super(itemView);
			final ItemInternalDiscussionCommentBinding binding = DataBindingUtil.bind(itemView);
			binder = new ItemCommentViewBinder(getContext(), binding);
			binder.setEventHandler(this);
		}

		public void bind(DsApiDiscussionComment comment)
		{
			this.comment = comment;
			binder.bind(comment, false);
		}

		// ------------------------------------------------------------------------
		// ItemCommentViewBinder.EventHandler methods

		@Override
		public void onEditClick(View view)
		{
			// Editing keeps the comment's own parent and id, so the edited text goes back to the
			// same place in the thread.
			CommentActivity.launch(activity, postId, comment.parentCommentId, comment.commentId, null,
					CommentActivity.CommentType.EDIT);
		}

		@Override
		public void onDeleteClick(View view)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
			builder.setMessage(getContext().getString(R.string.submit_delete_comment));
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The delete job, with task id 4855, is queued only after the user confirms
					// with yes; no just closes the dialog.
					VoiceStormApp.from(getContext()).getJobManager().addJobInBackground(new DeleteDiscussionCommentJob(getContext(),
							4855, comment));
				}
			});
			builder.setNegativeButton(R.string.no, null);

			AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public void onLikeClick(View view)
		{
			// Sends the opposite of the current like state, so one button both likes and unlikes.
			VoiceStormApp.from(getContext()).getJobManager().addJobInBackground(new LikeDiscussionCommentJob(getContext(),
					9857, postId, rootCommentId, comment.commentId, !comment.isLikedByUser));
		}

		@Override
		public void onLikesClick(View view)
		{
			// With no likes there is nothing to list, so the tap is ignored.
			if (comment.numberOfLikes < 1)
				return;

			// The likes list is added over R.id.container and pushed on the back stack, so back
			// returns to the comments.
			activity.getSupportFragmentManager().beginTransaction()
					.add(R.id.container, PostDiscussionLikesFragment.newInstance(BundleBuilder.fromPairs().
							putString("com.garlevio.android.voicestorm.PostId", postId).
							putLong("com.garlevio.android.voicestorm.ParentCommentId", comment.commentId).getBundle()),
							PostDiscussionLikesFragment.TAG).
					addToBackStack(PostDiscussionLikesFragment.TAG).commit();
		}

		@Override
		public void onReplyClick(View view)
		{
			long parentId = comment.commentId;
			// If Caches finds no root comment for this comment's id, the reply is attached to the
			// adapter's root comment id instead.
			if(Caches.findRootComment(postId, parentId) == null)
				parentId = rootCommentId; // root comment
			CommentActivity.launch(activity, postId, parentId, 0, comment.creatorInfo,
					CommentActivity.CommentType.REPLY);
		}

		@Override
		public void onOpenReplyClick(View view)
		{
			Intent commentReplyIntent = new Intent(activity, CommentReplyActivity.class);
			commentReplyIntent.putExtras(BundleBuilder.fromPairs("com.garlevio.android.voicestorm.PostId", postId).
					putLong("com.garlevio.android.voicestorm.ParentCommentId", comment.commentId).getBundle());

			// Apply the shared transition between the activities
			ViewCompat.setTransitionName(binder.getBinding().rootLayout, "transitionParentCommentView");
			// The same name is set on the row and passed here so that the framework treats this
			// row as the shared element of the scene transition.
			Bundle transitionBundle = ActivityOptionsCompat
					.makeSceneTransitionAnimation(
							activity,
							binder.getBinding().rootLayout,
							"transitionParentCommentView")
					.toBundle();

			ActivityCompat.startActivity(activity, commentReplyIntent, transitionBundle);
		}
	}

	// ------------------------------------------------------------------------

	public DsApiDiscussionComment getComment(int position)
	{
		// With no comments, position 0 is the placeholder and has no comment behind it.
		if(commentCount == 0 && position == 0)
			return null;

		return (DsApiDiscussionComment)Caches.getComments(postId, rootCommentId).get(position);
	}

	@Override
	public int getItemCount()
	{
		// The size is read from Caches only when the count has been marked stale.
		if(commentCount < 0)
			commentCount = Caches.getComments(postId, rootCommentId).size();

		if(commentCount == 0)
		{
			empty = true;
			return 1; // empty view
		}
		else
		{
			empty = false;
			return commentCount;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// 5 marks a comment row; onCreateViewHolder only tells 0 apart from every other value.
		if(commentCount == 0 && position == 0)
			return 0; // empty view
		else
			return 5;
	}

	@Override
	public long getItemId(int position)
	{
		// The placeholder gets the fixed id -2; comment rows use their commentId, which keeps ids
		// stable across rebinds.
		if(empty)
			return -2;
		else
		{
			final DsApiDiscussionComment comment = getComment(position);
			return comment.commentId;
		}
	}
}
