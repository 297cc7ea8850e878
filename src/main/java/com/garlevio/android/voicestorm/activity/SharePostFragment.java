/*
 * Shows a bottom panel that slides up over a dimming backdrop and lets the user share a cached
 * post to their linked channels, or post a provider reaction such as a comment. Tabs switch
 * between the post's reactions and a plain share. applyReaction then sets the title, buttons,
 * comment forms and reaction editor to match, and refreshes the channel rows. Each channel row is
 * a SharePostChannelHolder, and every selection change goes through onChannelSelectionChanged.
 * That method gives filtered channel lists to the three ShareCommentController forms (Facebook,
 * Twitter, other) and enables the action buttons. Share and reaction requests run in
 * SharePostTaskFragment and report back through named callback methods, after which the panel
 * slides out and the fragment pops itself off the back stack.
 */
package com.garlevio.android.voicestorm.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.customviews.LinkText;
import com.garlevio.android.voicestorm.databinding.FragmentSharePostBinding;
import com.garlevio.android.voicestorm.databinding.ItemAddChannelHorizontalBinding;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules;
import com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SharePostFragment extends HelperFragment implements
		View.OnClickListener, TabLayout.OnTabSelectedListener,
		SharePostChannelHolder.EventListener {

  /**
   * Tag under which callers can add or find this fragment.
   */
  public static final String FRAGMENT_TAG = SharePostFragment.class.getSimpleName() + ".FRAGMENT_TAG";

  // share comment forms: Facebook, Twitter, all others
  private List<ShareCommentController> shareTargets;
  private DsApiPost post;

  private ShareCommentController facebookTarget;
  private ShareCommentController twitterTarget;
  private ShareCommentController otherTarget;

  private String postLabel;

  protected DsApiEnums.ProviderReactionTypeEnum reactionType;
  private String reactionText;

  private DsApiEnums.UserActivityReasonEnum activityReason;
  private Long activityId;
  /**
   * The slide animation currently running, if any; kept so that a new show or hide can cancel it
   * before starting.
   */
  private Animator panelAnimator;

  /**
   * One holder per user channel, in the same order as their rows at the front of
   * binding.channelsList; replaceChannel relies on this index alignment.
   */
  private List<SharePostChannelHolder> channelHolders = new ArrayList<>();
  private LayoutInflater inflater;

  private FragmentSharePostBinding binding;
  private Button shareButton;
  private Button scheduleButton;
  private ViewGroup panel;
  /**
   * Static, so every instance shares it; onCreate resets it to 0 and then sets it from the post's
   * first Twitter comment rule, and a value of 0 keeps the characters-remaining counter hidden.
   */
  protected static int shareCharLimit;

  /**
   * Builds the fragment with its arguments: the post ID must already be in Caches (onCreate throws
   * otherwise), a null reactionType starts in plain share mode, and the parcelable callback is
   * invoked from onShareComplete.
   */
  public static SharePostFragment create(String postId, DsApiEnums.ProviderReactionTypeEnum reactionType, Callback callback) {
    SharePostFragment fragment = new SharePostFragment();
    fragment.setArguments(
        BundleBuilder.fromPairs()
            .putString("com.garlevio.android.voicestorm.PostId", postId)
            .putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType)
            .putParcelable("com.garlevio.android.voicestorm.Callback", callback)
            .getBundle()
    );
    return fragment;
  }

  /**
   * Returns limit minus len as text, tinted with the positive colour when it is zero or more and
   * the negative colour otherwise; for example len 120 and limit 100 gives "-20" in the negative
   * colour.
   */
  protected static CharSequence buildCharsRemaining(Context context, int len, int limit) {
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    int start = ssb.length();
    int remaining = limit - len;
    ssb.append(Integer.toString(remaining));
    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
        remaining >= 0 ? R.color.positive_chars_remaining : R.color.negative_chars_remaining)),
        start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return ssb;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registers with the app's callback registry so that callbacks built by createCallbackFor can
    // find this fragment; onDestroy removes it again.
    VoiceStormApp.getInstance().getTargetCallbackRegistry().register(this);

    Bundle args = getArgs();

    String postId = args.getString("com.garlevio.android.voicestorm.PostId");
    post = Caches.getPost(postId);
    if (post == null) {
      throw new IllegalStateException("can't find post for ID " + postId);
    }
    reactionType = getEnumExtra(DsApiEnums.ProviderReactionTypeEnum.class, args, "com.garlevio.android.voicestorm.ReactionType");

    activityReason = getEnumExtra(DsApiEnums.UserActivityReasonEnum.class, args, "com.garlevio.android.voicestorm.Reason");
    // When the argument is absent this is 0, and the share and reaction requests then send "0" as
    // the activity ID.
    activityId = args.getLong("com.garlevio.android.voicestorm.ActivityId", 0);

    postLabel = PostViewHelper.getProviderDisplayName(post);
    // Reset first, because the field is static and might still hold the limit from an earlier post
    // that has no Twitter rule.
    shareCharLimit = 0;
    for (DsApiPostShareCommentRules shareCommentRules : post.shareCommentRules) {
      if (ChannelTypeHelper.isTwitterChannel(shareCommentRules.provider)) {
        shareCharLimit = shareCommentRules.shareMaxCharacterLimit;
        break;
      }
    }

    // Keeps the soft keyboard hidden when the panel opens, so the panel does not start behind it.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    VoiceStormApp.getInstance().getTargetCallbackRegistry().unregister(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The full-screen FrameLayout acts as the backdrop: animatePanel tints its background and
    // slides the panel inside it.
    FrameLayout layout = new FrameLayout(getActivity());
    setupLayout(layout, inflater, savedInstanceState);
    // The panel is clickable and so consumes its own touches; only touches on the backdrop reach
    // this listener. Returning true consumes every event, and lifting the finger closes the panel.
    layout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          dismiss();
        }
        return true;
      }
    });
    return layout;
  }

  /**
   * Inflates the panel, creates the three comment forms, fills the channel rows and tabs, then
   * adds the panel to the bottom of the backdrop and schedules the slide-in. The forms must exist
   * before setupTabs, because applyReaction changes their visibility.
   */
  private void setupLayout(final FrameLayout layout, LayoutInflater inflater, Bundle savedInstanceState) {
    binding = FragmentSharePostBinding.inflate(inflater, layout, false);
    binding.setFragment(this);

    panel = (ViewGroup) binding.getRoot();
    if (panel != null) {
      // Kept invisible until slideInOnPreDraw can measure it, so it never flashes at its resting
      // position before the slide.
      panel.setVisibility(View.INVISIBLE);
      panel.setClickable(true);

      List<DsApiUserChannel> channels = ChannelTaskFragment.getChannelsForPost(post);
      // The loading flag is set only when the post has channels to list.
      binding.setLoading(channels != null && !channels.isEmpty());

      shareTargets = new ArrayList<>(3);
      // Facebook and Twitter forms start disabled; the other form starts enabled and visible, so a
      // plain share always has a comment form.
      facebookTarget = new ShareCommentController(this, (ViewGroup) panel.findViewById(R.id.share_comment_facebook), "FACEBOOK", savedInstanceState).setEnabled(false);
      twitterTarget = new ShareCommentController(this, (ViewGroup) panel.findViewById(R.id.share_comment_twitter), "TWITTER", savedInstanceState).setEnabled(false);
      otherTarget = new ShareCommentController(this, (ViewGroup) panel.findViewById(R.id.share_comment_other), "OTHER", savedInstanceState).setEnabled(true).setContainerVisible(true);

      shareTargets.add(facebookTarget);
      shareTargets.add(twitterTarget);
      shareTargets.add(otherTarget);

      if (isSuggestedTextEnabled()) {
        twitterTarget.applySuggestions(post.shortSuggestedShareTextList, post.shortSuggestedShareText);
        otherTarget.applySuggestions(post.suggestedShareTextList, post.suggestedShareText);
        // Twitter is enabled only when there is short suggested text, either as a list or as a
        // single string.
        if ((post.shortSuggestedShareTextList != null && !post.shortSuggestedShareTextList.isEmpty()) || !TextUtils.isEmpty(post.shortSuggestedShareText)) {
          twitterTarget.setEnabled(true);
        }
      }

      // The Facebook form is enabled only when the Facebook suggested-text setting is off, and it
      // gets no suggestions.
      facebookTarget.setEnabled(!isSuggestedFacebookTextEnabled());
      facebookTarget.applySuggestions(null, null);
      binding.reactionEdit.addTextChangedListener(new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // The counter appears only when the Twitter or other form has an eligible channel and a
          // positive Twitter limit is known; the getActivity check avoids looking up colours after
          // the fragment is detached.
          if ((twitterTarget.hasEligibleChannel(true) || otherTarget.hasEligibleChannel(true)) && shareCharLimit > 0) {
            binding.reactionEditCount.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
              binding.reactionEditCount.setText(buildCharsRemaining(getContext(), binding.reactionEdit.length(), shareCharLimit));
            }
          } else {
            binding.reactionEditCount.setVisibility(View.GONE);
          }
        }
      });

      shareButton = binding.shareButton;
      shareButton.setOnClickListener(this);
      scheduleButton = binding.scheduleButton;
      scheduleButton.setOnClickListener(this);
      LinkText.setOnLinkClickListener(binding.viewDisclosures, new LinkText.OnLinkClickListener() {
        @Override
        public void onLinkClick(TextView view, String link) {
          showDisclosures();
        }
      });

      // With no channels there are no rows and no add-channel row, so the share buttons stay
      // disabled.
      if (channels != null) {
        buildChannelCheckboxes(channels, savedInstanceState);
      }

      setupTabs(reactionType);

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.BOTTOM;

      panel.setVisibility(View.INVISIBLE);
      layout.addView(panel, params);

      // Needs the panel already added to the layout so that its height is known on the first
      // pre-draw.
      slideInOnPreDraw(layout);
    }
  }

  public void dismiss() {
    // Slides the panel down; when it finishes, animatePanel pops this fragment off the back stack.
    animatePanel(getView(), false);
  }

  /**
   * Moves the panel's y inside the anchor. To show, the panel starts just below the anchor's
   * bottom edge and rises until its own bottom meets it, clamped at 0 when it is taller than the
   * anchor. To hide, it falls back to the anchor's height. On each frame the backdrop is tinted in
   * proportion to how much of the anchor the panel covers.
   */
  private void animatePanel(final View anchor, final boolean show) {

    // Cancels a slide that is still running so that two animators never drive y at once.
    if (panelAnimator != null) {
      panelAnimator.cancel();
      panelAnimator = null;
    }

    float targetY;
    if (show) {
      panel.setY(anchor.getHeight());
      panel.setVisibility(View.VISIBLE);
      targetY = Math.max(0, anchor.getHeight() - panel.getHeight());
    } else {
      targetY = anchor.getHeight();
    }
    ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "y", targetY);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Example: for an anchor 1000 px tall with the panel at y 400, the offset is 600, the
        // fraction is 0.6 and alpha is round(221 × 0.6) = 133. Shifting that into the top byte
        // gives a black backdrop at about half opacity.
        float offset = anchor.getHeight() - panel.getY(); //start zero, end at full height
        float offsetTransparency = offset / anchor.getHeight(); //start zero end at full
        int alpha = Math.round(221f * offsetTransparency);
        anchor.setBackgroundColor(alpha << 24);
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        panelAnimator = null;
        if (show) {
          // done - make sure final position is correct
          float targetY = Math.max(0, anchor.getHeight() - panel.getHeight());
          if (targetY != panel.getY()) {
            panel.setY(targetY);
          }
        } else {
          //animate out done
          if (getActivity() != null && !((HelperActivity) getActivity()).isStateSaved()) {
            getFragmentManager().popBackStack();
          }
        }
      }
    });
    panelAnimator = animator;
    panelAnimator.start();
  }

  /**
   * Heights are zero until the first layout pass. Waiting for the first pre-draw gives
   * animatePanel real sizes, and the listener removes itself so that the slide-in runs only once.
   */
  private void slideInOnPreDraw(final FrameLayout layout) {
    ViewTreeObserver vto = layout.getViewTreeObserver();
    if (vto.isAlive()) {
      final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          layout.getViewTreeObserver().removeOnPreDrawListener(this);
          animatePanel(layout, true);
          return true;
        }
      };
      vto.addOnPreDrawListener(listener);
    }
  }

  /**
   * Animates the panel's next layout change so that rows and forms that appear or disappear move
   * smoothly.
   */
  protected void refreshPanel() {
    ViewUtils.animateLayoutChange(panel);
  }

  /**
   * Shows one tab per shareable reaction, plus a share tab when the post is fully shareable, and
   * applies the initial mode right away. When the post has no shareable reactions, the tabs are
   * hidden and only share mode is used.
   */
  private void setupTabs(final DsApiEnums.ProviderReactionTypeEnum currentReactionType) {
    final TabLayout tabs = (TabLayout) panel.findViewById(R.id.share_tabs);
    final DsApiProviderReaction[] reactions = PostViewHelper.getShareableReactions(getContext(), post);

    if (reactions != null && reactions.length > 0) {
      tabs.setVisibility(View.VISIBLE);

      // Applies the reaction that matches the requested type; if none matches, the fields keep the
      // values onCreate set, with the layout left as inflated.
      if (currentReactionType != null) {
        for (DsApiProviderReaction reaction : reactions) {
          DsApiEnums.ProviderReactionTypeEnum reactionType = reaction.getReactionType();
          if (currentReactionType == reactionType) {
            applyReaction(reactionType, reaction.displayText);
          }
        }
      } else {
        applyReaction((DsApiEnums.ProviderReactionTypeEnum) null, null);
      }

      // Tabs are added after the first layout pass, and the listener removes itself so they are
      // added only once. addTab's selected flag marks the tab for the current reaction, or the
      // share tab when the type is null.
      ViewTreeObserver vto = tabs.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            Utilities.removeGlobalLayoutListener(tabs, this);

            for (DsApiProviderReaction reaction : reactions) {
              DsApiEnums.ProviderReactionTypeEnum reactionType = reaction.getReactionType();
              int reactionIcon = PostViewHelper.getReactionIcon(post.provider, reactionType);
              Drawable iconDrawable = Utilities.drawableBuilder(getContext(), reactionIcon)
                  .tint(R.color.icon_tint_disabled).build();
              tabs.addTab(tabs.newTab()
                  .setTag(reaction)
                  .setIcon(iconDrawable), currentReactionType == reactionType);
            }
            if (PostViewHelper.isFullyShareable(post)) {
              Drawable shareIconDrawable = Utilities.drawableBuilder(getContext(), R.drawable.reaction_share)
                  .tint(R.color.icon_tint_disabled).build();
              // The share tab has no tag, which is how onTabSelected tells it apart from the
              // reaction tabs.
              tabs.addTab(tabs.newTab().setIcon(shareIconDrawable), currentReactionType == null);
            }

            // Falls back to the first tab when no tab matched the starting reaction type.
            if (tabs.getSelectedTabPosition() < 0 && tabs.getTabCount() > 0) {
              tabs.getTabAt(0).select();
            }
          }
        });
      }
    } else {
      // share-only
      tabs.setVisibility(View.GONE);
      applyReaction((DsApiEnums.ProviderReactionTypeEnum) null, null);
    }

    tabs.setOnTabSelectedListener(this);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Reaction tabs carry their DsApiProviderReaction as a tag; the untagged share tab switches to
    // plain share mode.
    if (tab.getTag() != null) {
      DsApiProviderReaction reaction = (DsApiProviderReaction) tab.getTag();
      applyReaction(reaction.getReactionType(), reaction.displayText);

    } else {
      applyReaction((DsApiEnums.ProviderReactionTypeEnum) null, null);
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  /**
   * @param providerReactionTypeEnum Tab selected - applies appropriate presentation & UI controls
   * @param displayText              Tab's display text provided by DSAPI (if applicable)
   */
  private void applyReaction(final DsApiEnums.ProviderReactionTypeEnum providerReactionTypeEnum, String displayText) {
    // Animates the change only once the panel is showing; during setup the panel is still
    // invisible.
    if (panel.getVisibility() == View.VISIBLE) {
      refreshPanel();
    }

    this.reactionType = providerReactionTypeEnum;
    reactionText = displayText;
    // Reaction mode: the title and the share button use the reaction's display text.
    if (reactionType != null) {
      binding.title.setText(getString(R.string.share_title_with_reaction, reactionText, postLabel));
      shareButton.setText(reactionText);

      // reaction: no comment forms, no schedule option, no disclosures link
      twitterTarget.setContainerVisible(false);
      otherTarget.setContainerVisible(false);
      scheduleButton.setVisibility(View.GONE);
      binding.viewDisclosures.setVisibility(View.GONE);

    } else {
      // share: comment forms and Schedule button
      binding.title.setText(R.string.share_title_without_reaction);

      // Each form is shown only if its controller reports it can post.
      facebookTarget.setContainerVisible(facebookTarget.canPost());
      twitterTarget.setContainerVisible(twitterTarget.canPost());
      otherTarget.setContainerVisible(otherTarget.canPost());

      shareButton.setText(R.string.share_share);
      scheduleButton.setVisibility(View.VISIBLE);

      // fit the text sizes in any share forms
      ((ViewGroup) scheduleButton.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
          fitTextSizes();
        }
      });

      // The disclosures link appears only when suggested text is enabled and the post has at least
      // one disclosure with non-empty text.
      boolean visible = isSuggestedTextEnabled() && hasShareDisclosures(post) ? true : false;
      binding.viewDisclosures.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    if (reactionType != null && reactionType == DsApiEnums.ProviderReactionTypeEnum.Comment) {
      binding.reactionEdit.setVisibility(View.VISIBLE);
      // The counter starts visible only for posts whose provider is Twitter and when a positive
      // limit is known; later typing re-evaluates it in the text watcher.
      binding.reactionEditCount.setVisibility((shareCharLimit > 0 && ChannelTypeHelper.isTwitterChannel(post.provider)) ? View.VISIBLE : View.GONE);
      // For a Twitter post, prefills an @-mention of the source author and puts the cursor after
      // it.
      if (ChannelTypeHelper.isTwitterChannel(post.provider) && post.author != null && !TextUtils.isEmpty(post.author.postSourceName)) {
        binding.reactionEdit.setText(String.format("@%s ", post.author.postSourceName));
        binding.reactionEdit.setSelection(binding.reactionEdit.length());
      }
    } else {
      binding.reactionEdit.setVisibility(View.GONE);
      binding.reactionEditCount.setVisibility(View.GONE);
    }

    // update channel selectors
    refreshChannelHolders();
  }

  public boolean hasNoReaction() {
    return reactionType == null;
  }

  /**
   * Gives all TextView children of the button row one common text size, namely the smallest size
   * at which any wrapped label fits on one line. Example: if a label measures 240 px at 40 px text
   * but only 200 px is free, the size drops 1 px at a time until it fits, say at 33. Every button
   * is then set to 33 px.
   */
  private void fitTextSizes() {
    ViewGroup shareOptions = (ViewGroup) scheduleButton.getParent();
    float smallestSize = Float.MAX_VALUE;
    for (int i = 0; i < shareOptions.getChildCount(); ++i) {
      View opt = shareOptions.getChildAt(i);
      int width = opt.getMeasuredWidth();
      int height = opt.getMeasuredHeight();
      float availableWidth = width - opt.getPaddingLeft() - opt.getPaddingRight();

      if (opt instanceof TextView) {
        TextView btn = (TextView) opt;
        Layout layout = btn.getLayout();
        // Only labels whose first line ends before the end of the text (that is, labels that wrap)
        // are shrunk.
        if (layout.getLineCount() > 0) {
          int end = layout.getLineEnd(0);
          CharSequence text = layout.getText();

          // the text wraps past its first line
          if (end < text.length()) {
            TextPaint paint = new TextPaint(layout.getPaint());
            float size = paint.getTextSize();
            float textWidth = paint.measureText(text, 0, text.length());
            while (size > 0 && availableWidth < textWidth) {
              paint.setTextSize(--size);
              textWidth = paint.measureText(text, 0, text.length());
            }

            // Only a size below the button's current size counts, so the sizes never grow here.
            if (size < btn.getTextSize() && size < smallestSize) {
              smallestSize = size;
            }
          }
        }
      }
    }

    // Float.MAX_VALUE means no label needed shrinking, so the button row is left unchanged.
    if (smallestSize < Float.MAX_VALUE) {
      for (int i = 0; i < shareOptions.getChildCount(); ++i) {
        View opt = shareOptions.getChildAt(i);

        if (opt instanceof TextView) {
          final TextView btn = (TextView) opt;
          btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallestSize);
        }
      }
    }
  }

  /**
   * Switches the Twitter comment form between enabled and disabled. The Twitter form then gets
   * only Twitter channels, and the other form gets the channels left after the filter from
   * computeChannelFilter.
   */
  public void updateChannelLists() {
    // toggle Twitter
    boolean twitterEnabled = !twitterTarget.isEnabled();
    twitterTarget.setEnabled(twitterEnabled);

    // update Twitter
    List<Pair<String, Boolean>> channels = channelPairs(1);
    twitterTarget.setChannels(channels);

    // update Other
    channels = channelPairs(computeChannelFilter());
    otherTarget.setChannels(channels);

    // if there's no comment yet, but the other target has something, use it
    if (twitterEnabled && TextUtils.isEmpty(twitterTarget.getCommentText()) && twitterTarget.getSuggestions() == null) {
      twitterTarget.setSuggestions(otherTarget.getSuggestions());
      twitterTarget.setCommentText(otherTarget.getCommentText());
    }

    // determine whether to show Twitter
    twitterTarget.setContainerVisible(twitterTarget.canPost());

    refreshPanel();

    updateTwitterButton();
  }

  /**
   * The add/remove-Twitter toggle appears only in share mode and only when there are selected
   * Twitter channels. When the Twitter form is visible, the other form needs at least 1 channel;
   * when it is hidden, it needs 2. For example, with the Twitter form hidden and the other form
   * holding a single Twitter channel, the toggle stays hidden.
   */
  private void updateTwitterButton() {
    boolean showButton = false;
    if (reactionType == null) {
      //only show this for the non-reaction UI
      boolean twitterPossible = !twitterTarget.getChannels().isEmpty();
      if (twitterPossible) {
        boolean twitterVisible = twitterTarget.isContainerVisible();
        int minChannelCount = twitterVisible ? 1 : 2;
        showButton = otherTarget.getChannels().size() >= minChannelCount;
      }
    }

    if (showButton) {
      otherTarget.toggleTwitterButton.setVisibility(View.VISIBLE);
      boolean twitterVisible = twitterTarget.isContainerVisible();
      otherTarget.toggleTwitterButton.setText(twitterVisible ? R.string.share_remove_twitter_comment : R.string.share_add_twitter_comment);
      // Removing Twitter needs a selected channel on the Twitter form; adding it needs an eligible
      // channel on the other form.
      otherTarget.toggleTwitterButton.setEnabled(twitterVisible ? twitterTarget.hasSelectedChannel() : otherTarget.hasEligibleChannel(true));
    } else {
      otherTarget.toggleTwitterButton.setVisibility(View.GONE);
    }
  }

  @Keep
  public void onClickAddChannel(View view) {
    // In reaction mode the new channel is limited to the type that matches the post's provider; in
    // share mode any type may be added.
    ChannelTaskFragment.startAddChannel(getContext(), reactionType != null ? PostViewHelper.getMappedChannelType(post.provider) : null);
    // Makes sure a ProfileTaskFragment is attached to this fragment manager.
    ProfileTaskFragment.findOrCreate(getFragmentManager());
  }

  @Keep
  private void onAddChannel(boolean startingAdd, String provider, long newChannelId) {
    Log.d("SharePostFragment", "onAddChannel: success: " + startingAdd + ", error: " + provider + ", channelId: " + newChannelId);
    if (startingAdd) {
      ProfileTaskFragment frag = ProfileTaskFragment.findOrCreate(getFragmentManager());

      frag.saveCurrentUser(createCallbackFor("onRefreshChannel").withArgs(newChannelId));
    } else {
      GenericDialogFragment.showErrorDialog(getActivity(), provider, true);
    }
  }

  /**
   * On success, adds a row for the new channel and confirms with a snackbar. On failure, it
   * reports the error through sendRequest, passing a callback for onAddChannel with true, null and
   * the channel ID.
   */
  @Keep
  private void onRefreshChannel(long newChannelId, DsApiResponse<DsApiUser> userResponse) {
    if (DsApiUtilities.isSuccessful(userResponse)) {
      Log.d("SharePostFragment", "onRefreshChannel: success");
      replaceChannel(newChannelId);
      Snackbar.make(panel, R.string.profile_channel_added, Snackbar.LENGTH_LONG).show();
    } else {
      Log.d("SharePostFragment", "onRefreshChannel: error");
      sendRequest(true, getString(R.string.add_channel_new_channel_add_error_default),
          createCallbackFor("onAddChannel").withArgs(true, null, newChannelId), userResponse.error);
    }
  }

  /**
   * Builds one row per channel and then the trailing add-channel row. Each row's checked state
   * comes from the state saved by onSaveInstanceState under "channelCheckbox-" plus the channel
   * ID, and falls back to the channel's sharingDefault.
   */
  private void buildChannelCheckboxes(@NonNull List<DsApiUserChannel> userChannels, Bundle savedInstanceState) {
    if (inflater == null) {
      inflater = LayoutInflater.from(getContext());
    }
    channelHolders = new ArrayList<>();

    ViewGroup list = binding.channelsList;
    // Clears old rows so that the holders and views stay aligned by index.
    list.removeAllViews();

    // default state for each channel
    for (DsApiUserChannel userChannel : userChannels) {
      boolean shouldSelect = userChannel.sharingDefault;
      if (savedInstanceState != null && savedInstanceState.containsKey("channelCheckbox-" + userChannel.userChannelId)) {
        shouldSelect = savedInstanceState.getBoolean("channelCheckbox-" + userChannel.userChannelId);
      }

      SharePostChannelHolder holder = new SharePostChannelHolder(this, list, userChannel, shouldSelect);
      channelHolders.add(holder);
      list.addView(holder.rootView);
    }

    // add row to add more channels
    ItemAddChannelHorizontalBinding addRow = ItemAddChannelHorizontalBinding.inflate(inflater, list, false);
    addRow.setFragment(this);
    list.addView(addRow.getRoot());
  }

  private void refreshChannelHolders() {
    String requiredChannel = PostViewHelper.getMappedChannelType(post.provider);
    for (SharePostChannelHolder holder : channelHolders) {
      holder.applyFilter(requiredChannel);
    }

    onChannelSelectionChanged(null, false);
  }

  /**
   * Finds the new channel's position in the post's channel list and either replaces the holder and
   * view at that index, when they belong to the same channel, or inserts new ones there. If the
   * channel is absent, nothing changes.
   */
  private void replaceChannel(long newChannelId) {
    String requiredChannel = PostViewHelper.getMappedChannelType(post.provider);
    List<DsApiUserChannel> channels = ChannelTaskFragment.getChannelsForPost(post);
    int index = ChannelTaskFragment.indexOfUserChannel(channels, newChannelId);
    if (index >= 0) {
      DsApiUserChannel channel = channels.get(index);

      if (index < channelHolders.size() && channel.userChannelId == channelHolders.get(index).channel.userChannelId) {
        channelHolders.remove(index);
        binding.channelsList.removeViewAt(index);
      }

      SharePostChannelHolder holder = new SharePostChannelHolder(this, binding.channelsList, channel, false);

      channelHolders.add(index, holder);
      binding.channelsList.addView(holder.rootView, index);
      // A channel that passes the post's type filter is preselected, so the new channel is ready
      // to share to at once.
      if (holder.applyFilter(requiredChannel)) {
        holder.selected.set(true);
        binding.setLoading(true);
        onChannelSelectionChanged(channel, true);
      } else {
        onChannelSelectionChanged(channel, false);
      }
    }
  }

  @Override
  public void onChannelSelectionChanged(DsApiUserChannel userChannel, boolean selected) {
    // set channels on targets
    for (ShareCommentController target : shareTargets) {
      List<Pair<String, Boolean>> channels = channelPairs(target.getProviderType());
      target.setChannels(channels);
    }

    if (userChannel != null) {
      // remember this selection as the channel's default
      userChannel.sharingDefault = selected;
    }

    // show, hide or enable the Twitter toggle
    updateTwitterButton();

    // enabled logic is controlled per reaction vs. shares
    boolean enableButton;
    // In share mode, any form with a selected channel is enough; in reaction mode only the other
    // form counts, because reactions ignore the Facebook and Twitter forms.
    if (reactionType == null) {
      enableButton = false;
      for (ShareCommentController targets : shareTargets) {
        enableButton |= targets.hasSelectedChannel();
      }
    } else {
      // reactions require the OTHER target to have a selected channel
      enableButton = otherTarget.hasSelectedChannel();
    }

    // share actions are enabled only with a selected channel
    shareButton.setEnabled(enableButton);
    scheduleButton.setEnabled(enableButton);

    // repaint in case space was created/freed
    refreshPanel();
  }

  /**
   * Returns the channelPairs filter code for the other form, which excludes channel types that
   * have their own visible form. Both Facebook and Twitter visible gives 2 (neither), only Twitter
   * gives 4 (all but Twitter), only Facebook gives 5 (all but Facebook), and neither gives 0
   * (all).
   */
  public int computeChannelFilter() {
    // determine what channel types to include for this set
    int what = 0;
    if (twitterTarget.isContainerVisible() && facebookTarget.isContainerVisible()) {
      // Twitter + Facebook
      what = 2;
    } else if (twitterTarget.isContainerVisible()) {
      // Twitter but no Facebook
      what = 4;
    } else if (facebookTarget.isContainerVisible()) {
      // Facebook but no Twitter
      what = 5;
    }
    return what;
  }

  /**
   * Lists the provider and selected flag of every active, search-matching, selected channel that
   * passes the filter code. The flag is therefore always true, and unknown codes give an empty
   * list.
   */
  private List<Pair<String, Boolean>> channelPairs(int what) {
    List<Pair<String, Boolean>> channels = new ArrayList<>(channelHolders.size());
    for (SharePostChannelHolder holder : channelHolders) {
      if (holder.channel.getStatus() != DsApiEnums.UserChannelStatusEnum.Active) {
        continue;
      }
      if (holder.matchesSearch.get() && holder.selected.get()) {
        boolean include = false;
        boolean isTwitter = ChannelTypeHelper.isTwitterChannel(holder.channel.provider);
        boolean isFacebook = ChannelTypeHelper.isFacebookChannel(holder.channel.provider);
        switch (what) {
          case 1:
            // Twitter only
            include = isTwitter;
            break;
          case 3:
            // Facebook only
            include = isFacebook;
            break;
          case 5:
            // all but Facebook
            include = !isFacebook;
            break;
          case 4:
            // all but Twitter
            include = !isTwitter;
            break;
          case 2:
            // neither Facebook nor Twitter
            include = (!isFacebook && !isTwitter);
            break;
          case 0:
            // all channels
            include = true;
            break;
          default:
            include = false;
            break;
        }

        if (include) {
          channels.add(new Pair<>(holder.channel.provider, holder.selected.get()));
        }
      }
    }
    return channels;
  }

  /**
   * Same filter as channelPairs, but it returns the channel objects so they can be sent in share
   * and reaction requests.
   */
  @NonNull
  private List<DsApiUserChannel> selectedChannels(int what) {
    List<DsApiUserChannel> channels = new ArrayList<>(channelHolders.size());
    for (SharePostChannelHolder holder : channelHolders) {
      if (holder.channel.getStatus() != DsApiEnums.UserChannelStatusEnum.Active) {
        continue;
      }
      if (holder.matchesSearch.get() && holder.selected.get()) {
        boolean include = false;
        boolean isTwitter = ChannelTypeHelper.isTwitterChannel(holder.channel.provider);
        boolean isFacebook = ChannelTypeHelper.isFacebookChannel(holder.channel.provider);
        switch (what) {
          case 1:
            // Twitter only
            include = isTwitter;
            break;
          case 3:
            // Facebook only
            include = isFacebook;
            break;
          case 5:
            // all but Facebook
            include = !isFacebook;
            break;
          case 4:
            // all but Twitter
            include = !isTwitter;
            break;
          case 2:
            // neither Facebook nor Twitter
            include = (!isFacebook && !isTwitter);
            break;
          case 0:
            // all channels
            include = true;
            break;
          default:
            include = false;
            break;
        }

        if (include) {
          channels.add(holder.channel);
        }
      }
    }
    return channels;
  }

  @Override
  public void onClick(View v) {
    // The keyboard is hidden first so that progress and any dialogs are not covered.
    activity.hideKeyboard(null);
    switch (v.getId()) {

      case R.id.share_button:
        // The share button posts immediately in share mode and submits the reaction otherwise; the
        // schedule button, shown only in share mode, asks for an automatic schedule.
        if (reactionType == null) {
          shareToChannels(DsApiEnums.ScheduleTypeEnum.Now);
        } else {
          submitReaction();
        }
        break;

      case R.id.share_schedule_button:
        shareToChannels(DsApiEnums.ScheduleTypeEnum.Auto);
        break;
    }
  }

  /**
   * Hides the whole button row, not just one button, so that neither action can be pressed again
   * while a request runs.
   */
  private void showShareProgress() {
    ((View) shareButton.getParent()).setVisibility(View.GONE);
    binding.progress.setVisibility(View.VISIBLE);
  }

  private void hideShareProgress() {
    ((View) shareButton.getParent()).setVisibility(View.VISIBLE);
    binding.progress.setVisibility(View.GONE);
  }

  /**
   * Builds one share target per visible form that has a selected channel. Each target pairs that
   * form's filtered channels with its trimmed comment text, and everything is sent in a single
   * request whose result comes back to onShareComplete.
   */
  private void shareToChannels(DsApiEnums.ScheduleTypeEnum scheduleType) {
    showShareProgress();

    List<SharePostTaskFragment.ChannelShareTarget> targets = new ArrayList<>(3);
    for (ShareCommentController targetController : shareTargets) {
      if (targetController.isContainerVisible() && targetController.hasSelectedChannel()) {
        List<DsApiUserChannel> shareChannels = selectedChannels(targetController.getProviderType());
        if (!shareChannels.isEmpty()) {
          targets.add(new SharePostTaskFragment.ChannelShareTarget(shareChannels, targetController.getCommentText().trim()));
        }
      }
    }

    if (targets.size() > 0) {
      activity.hideKeyboard(null);
      SharePostTaskFragment.obtain(getFragmentManager()).sharePostToChannels(
          post.postId, scheduleType, activityReason, activityId != null ? Long.toString(activityId) : null,
          createCallbackFor("onShareComplete").withArgs(scheduleType), targets);
      FlurryEventEnum.DidSharePost.log();
    }
  }

  @Keep
  public void onShareComplete(DsApiEnums.ScheduleTypeEnum scheduleType, final SharePostTaskFragment.ShareResults shareResults) {
    hideShareProgress();

    if (!shareResults.hasSuccess()) {
      if (!sendRequest(true, getString(R.string.share_failure_error_default), null, shareResults.getDistinctErrors())) {
        dismiss();
      }
    } else {
      dismiss();

      // shared now: report success or the failures per target
      if (scheduleType == DsApiEnums.ScheduleTypeEnum.Now) {
        if (shareResults.allSucceeded()) {
          Toast.makeText(getContext(), R.string.share_success, Toast.LENGTH_LONG).show();

        } else {
          if (shareResults.hasSuccess()) {
            String successMsg = getResources().getQuantityString(R.plurals.share_partial_success_channels,
                shareResults.successCount, shareResults.successCount);
            GenericDialogFragment.showSuccessMessage(getActivity(), null, successMsg);
          }

          // Show detailed failures
          if (!shareResults.allSucceeded()) {
            for (int failedIndex : shareResults.failedIndexes) {
              int numChannels = shareResults.targets.get(failedIndex).userChannelIds.size();
              String failedMsg = getResources().getQuantityString(R.plurals.share_partial_failed_channels,
                  numChannels, shareResults.formatChannelNames(failedIndex));
              String errStringDefault = failedMsg;
              failedMsg = ErrorUtils.getErrorMessage(getContext(), failedMsg,
                  new DsApiError[]{shareResults.responses[failedIndex].error});
              GenericDialogFragment.showErrorMessage(
                  getActivity(), errStringDefault.equals(failedMsg) ? errStringDefault : errStringDefault + "\n" + failedMsg, false);
            }
          }
        }

      } else if (shareResults.hasScheduled()) {
        // pass the user off to scheduled share confirmation
        long[] result = new long[shareResults.responses.length];
        int i = 0;
        Date date = new Date();
        for (int rci = 0; rci < shareResults.responses.length; rci++) {
          if (shareResults.responses[rci] != null && shareResults.responses[rci].result != null) {
            result[i++] = shareResults.getResult(rci).scheduledShareId;
            date = DsApiUtilities.parseDate(shareResults.getResult(rci).shareDate);
          }
        }
        SharePostTaskFragment.obtain(getFragmentManager()).showScheduledConfirmation(new BundleBuilder()
            .putLongArray("SHARE_IDS", Arrays.copyOf(result, i))
            .putLong(ScheduledOptionsDialogFragment.DATE_KEY, date.getTime()).getBundle());
      }

      // the post awards share points, so points need refreshing
      if (post != null && post.sharePoints > 0) {
        Caches.setLeaderboardMembersForceRefresh(true);
      }

      Caches.setPostCommentsForceRefresh(true);

      if (shareResults.hasScheduled()) {
        Caches.setScheduledSharesForceRefresh(true);
      }
    }

    Callback callback = getArgs().getParcelable("com.garlevio.android.voicestorm.Callback");
    if (callback != null) {
      // The callback runs after every outcome, with the schedule type and whether every target
      // succeeded.
      callback.invoke(getActivity(), scheduleType, shareResults.allSucceeded());
    }
  }

  /**
   * Sends the reaction to every active, search-matching, selected channel. It returns without
   * showing progress when no channel is selected or when a Comment reaction has empty trimmed
   * text, which is flagged on the editor.
   */
  private void submitReaction() {
    Set channels = ChannelTaskFragment.collectChannelIds(selectedChannels(0));
    if (channels.isEmpty()) {
      return;
    }

    String responseText = null;
    if (reactionType == DsApiEnums.ProviderReactionTypeEnum.Comment) {
      responseText = binding.reactionEdit.getText().toString().trim();
      if (TextUtils.isEmpty(responseText)) {
        binding.reactionEdit.setError(getString(R.string.share_comment_required));
        return;
      }
    }

    long userId = DsApiHelper.getInstance(getActivity()).getCurrentUser().getUserId();

    showShareProgress();

    SharePostTaskFragment.obtain(getFragmentManager()).postReaction(post.postId, reactionType,
        userId, new ArrayList(channels), responseText, activityReason, activityId != null ? Long.toString(activityId) : null,
        FragmentCallback.forMethod("onReactionComplete").withTarget(this));

    FlurryEventEnum.DidSharePost.log(reactionText);
  }

  @Keep
  public void onReactionComplete(DsApiEnums.ProviderReactionTypeEnum reactionType, DsApiResponse<DsApiSuccess> response) {
    hideShareProgress();
    if (DsApiUtilities.isSuccessful(response)) {
      String text = getString(R.string.share_reaction_success, reactionText, postLabel);
      Snackbar.make(panel, text, Snackbar.LENGTH_LONG).show();
      Caches.setPostCommentsForceRefresh(true);
    } else {
      String text = getString(R.string.share_reaction_error_default, reactionText, postLabel);
      sendRequest(true, text, null, response.error);
    }
    dismiss();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // in case we restart, keep knowledge of the checkbox states
    for (SharePostChannelHolder holder : channelHolders) {
      outState.putBoolean("channelCheckbox-" + holder.channel.userChannelId, holder.selected.get());
    }

    // persist the reaction type selected
    if (reactionType != null) {
      outState.putString("com.garlevio.android.voicestorm.ReactionType", reactionType.name());
    }

    // persist each of the share targets
    for (ShareCommentController shareCommentController : shareTargets) {
      shareCommentController.saveState(outState);
    }
  }

  /**
   * Opens the disclosures screen in this fragment's container for the providers of the selected
   * channels, on the back stack so that Back returns to the panel.
   */
  private void showDisclosures() {
    List<String> providers = ChannelTypeHelper.getUserChannelProviders(selectedChannels(0));
    getFragmentManager()
        .beginTransaction()
        .add(getId(), SharePostDisclosuresFragment.newInstance(providers, post.postId), SharePostDisclosuresFragment.FRAGMENT_TAG)
        .addToBackStack(null).commit();
  }

  /**
   * True only if at least one disclosure has non-empty text; a null post or disclosure list gives
   * false.
   */
  public static boolean hasShareDisclosures(DsApiPost post) {
    if (post != null && post.shareDisclosures != null) {
      for (DsApiPostShareDisclosure disclosure : post.shareDisclosures) {
        if (!TextUtils.isEmpty(disclosure.shareDisclosureText)) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isSuggestedTextEnabled() {
    return DsApiSettings.getInstance().getPrivateMobileCommunityInfo().enableSuggestedShareText;
  }

  private boolean isSuggestedFacebookTextEnabled() {
    return DsApiSettings.getInstance().getPrivateMobileCommunityInfo().enableSuggestedShareTextForFacebook;
  }

  @Override
  public void onAuthRequired(DsApiUserChannel newChannel) {
    ChannelTaskFragment.startAddChannel(getContext(), newChannel.provider);
    ProfileTaskFragment.findOrCreate(getFragmentManager());
  }
}
