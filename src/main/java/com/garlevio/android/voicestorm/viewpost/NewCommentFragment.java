/*
 * Screen for writing a new comment, a reply or an edit, chosen by an enum ordinal in the
 * arguments. onCreateView fills the parent preview or the existing text from Caches. Pressing Done
 * runs sendComment, which queues a background network job. The job updates Caches on success, then
 * posts the response back through a callback named onCommentSent. That callback either closes the
 * activity or reports the error. The sending flag blocks a second send until the callback arrives.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentNewCommentBinding;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.seasons52.team.R;

import org.parceler.Parcels;

/**
 * Writes a comment on a post (NEW), a reply to one of its comments (REPLY, under the comment
 * being answered) or a new text for one's own comment (EDIT), as COMMENT_TYPE_KEY says. Done
 * sends it; the discussion's cache takes the server's comment, and the screen closes.
 */
public class NewCommentFragment extends HelperFragment {

    public static final String FRAGMENT_TAG = NewCommentFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    public static final String COMMENT_TYPE_KEY = NewCommentFragment.class.getName() + ".COMMENT_TYPE";
    public static final String CREATOR_INFO_KEY = NewCommentFragment.class.getName() + ".CREATOR_INFO";

    private FragmentNewCommentBinding binding;
    private String postId;
    /**
     * A value of 0, also what getLong returns when the key is missing, marks a top-level comment;
     * only positive ids are sent as a parent.
     */
    private long parentCommentId;
    private long currentCommentId;
    private CommentActivity.CommentType commentType;
    /**
     * True from the moment a send starts until onCommentSent runs; while it is true, further Done
     * presses are ignored.
     */
    private boolean sending;

    public static NewCommentFragment newInstance(Bundle extras) {
        NewCommentFragment fragment = new NewCommentFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArgs();
        postId = args.getString("com.garlevio.android.voicestorm.PostId");
        parentCommentId = args.getLong("com.garlevio.android.voicestorm.ParentCommentId");
        currentCommentId = args.getLong("com.garlevio.android.voicestorm.CurrentCommentId");
        // The argument is an ordinal of CommentType. A missing key reads as 0, which selects the
        // first constant, and an out-of-range value throws.
        commentType = CommentActivity.CommentType.values()[args.getInt(COMMENT_TYPE_KEY)];
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_comment, container, false);

        if (commentType == CommentActivity.CommentType.REPLY) {
            // The comment being answered shows above the editor, with its author's picture.
            DsApiDiscussionComment parent = Caches.findRootComment(postId, parentCommentId);
            // If the parent comment is not in the cache, the preview container's visibility is not
            // changed here.
            if (parent != null) {
                binding.parentComment.setText(parent.commentText);
                binding.parentCommentContainer.setVisibility(View.VISIBLE);
                PicassoHelper.loadUserAvatar(
                        (DsApiUserOverview) Parcels.unwrap((Parcelable) getArgs().getParcelable(CREATOR_INFO_KEY)),
                        binding.parentCommenterImage);
            }
        } else if (commentType == CommentActivity.CommentType.EDIT && savedInstanceState == null) {
            DsApiDiscussionComment comment = Caches.findComment(postId, parentCommentId, currentCommentId);
            if (comment != null) {
                binding.mentionsEditText.setText(comment.commentText);
            }
        }
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            sendComment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendComment() {
        // The text is trimmed, so input made only of whitespace counts as empty, and the trimmed
        // text is what gets sent.
        final String text = binding.mentionsEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            // An empty comment is not sent.
            ViewUtils.showToast(getContext(), getString(R.string.comment_bar_new_comment_hint));
            return;
        }
        // Checked after the empty test, so an empty input still gets its hint even while a send is
        // running.
        if (sending) {
            return;
        }
        sending = true;
        getHelperActivity().hideKeyboard(null);

        // The callback targets onCommentSent by name; the @Keep on that method keeps it from being
        // renamed or removed by code shrinking.
        final FragmentCallback callback = createCallbackFor("onCommentSent");
        // Captured as a final local so the anonymous job decides between PUT and POST without
        // reading fragment state on its thread.
        final boolean editing = commentType == CommentActivity.CommentType.EDIT;
        VoiceStormApp.from(getContext()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiDiscussionComment>(getContext()) {
            @Override
            public DsApiResponse<DsApiDiscussionComment> fetchResponse() {
                super.fetchResponse();
                // Editing sends the comment's own id and new text. A new comment or reply sends
                // the parent id only when it is positive, and null otherwise.
                return editing
                        ? DsApiMethods.putDiscussionComment(postId, currentCommentId, text)
                        : DsApiMethods.postDiscussionComment(postId, 0L < parentCommentId ? parentCommentId : null, text);
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (editing) {
                    // The server's version of the comment replaces the cached one.
                    Caches.updateComment(postId, response.result);
                } else {
                    // The newest comment comes first in the discussion's list.
                    Caches.addComment(postId, parentCommentId, response.result, false);
                }
                // Success and failure both deliver, so onCommentSent always runs and resets
                // sending.
                deliver();
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                DsApiUtilities.logError("NewCommentFragment", editing ? "putDiscussionComment" : "postDiscussionComment", getResponse());
                deliver();
            }

            private void deliver() {
                // The callback is posted to the main thread because onCommentSent touches the
                // activity and the views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(null, getResponse());
                    }
                });
            }
        });
    }

    @Keep
    private void onCommentSent(DsApiResponse<DsApiDiscussionComment> response) {
        // Reset first, so that Done works again after a failure.
        sending = false;
        if (DsApiUtilities.isSuccessful(response)) {
            // On success the cache already holds the server's comment, so the activity can simply
            // close.
            getActivity().finish();
        } else {
            // The text stays, so the user can send it again.
            sendRequest(true, null, null, response.error);
        }
    }
}
