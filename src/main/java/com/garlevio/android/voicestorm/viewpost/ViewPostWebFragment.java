/*
 * Wraps WebFragment for a post shown as a page or as embed HTML, and adds the post's discussion
 * header below it when discussions are enabled. The arguments it gets are passed straight on to
 * the WebFragment child.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.seasons52.team.R;

public class ViewPostWebFragment extends Fragment {

    /**
     * Either url or bodyHtml may be null. WebFragment.newInstance throws if both are empty, so one
     * of them must be set.
     */
    public static ViewPostWebFragment newInstance(String postId, String url, String bodyHtml) {
        Bundle args = new Bundle();
        args.putString("com.garlevio.android.voicestorm.PostId", postId);
        args.putString("com.garlevio.android.voicestorm.PostUrl", url);
        args.putString("com.garlevio.android.voicestorm.HtmlContent", bodyHtml);
        ViewPostWebFragment webViewPostFragment = new ViewPostWebFragment();
        webViewPostFragment.setArguments(args);
        return webViewPostFragment;
    }

    public ViewPostWebFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        String postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
        // The post is read from the cache only to decide on and bind the discussion header; the
        // web content comes from the arguments alone.
        DsApiPost post = Caches.getPost(postId);
        View result = inflater.inflate(R.layout.fragment_view_post_full_web, container, false);
        // The WebFragment goes through this fragment's child fragment manager into a container
        // inside this fragment's layout, and it is added only when not already present.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_post_view_web_container) == null) {
            getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_post_view_web_container, WebFragment.newInstance(getArguments().getString("com.garlevio.android.voicestorm.PostUrl"),
                        getArguments().getString("com.garlevio.android.voicestorm.HtmlContent"))).commit();
        }

        DiscussionHeaderView discussionHeaderView = (DiscussionHeaderView) result.findViewById(R.id.post_discussion_header_view);
        // When discussions are enabled, the header calls back to the host activity, which must
        // implement DiscussionEvents. Otherwise it is hidden.
        if (PostViewHelper.isInternalDiscussionsEnabled(post)) {
            discussionHeaderView.setVisibility(View.VISIBLE);
            discussionHeaderView.setCallback((DiscussionHeaderView.DiscussionEvents) getActivity());
            discussionHeaderView.bindPost(post);
        } else {
            discussionHeaderView.setVisibility(View.GONE);
        }

        return result;
    }
}
