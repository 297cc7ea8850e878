/*
 * Manages one share-comment panel inside a share screen. It binds the comment editor, channel
 * icons, remaining-character label and suggest/reset buttons found in a host view, and tags that
 * view with itself. The constructor restores per-page state from a nested bundle stored under the
 * page key, and saveState writes the same keys back, so the two must stay in step.
 * applySuggestions seeds the editor with a randomly chosen suggestion. After that, every edit runs
 * updateRemainingCount and refreshSuggestionViews, while setEnabled and setChannels decide whether
 * the whole container is shown.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.customviews.LinkButton;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Controller to manage the behavior of the share comment view.
 */
class ShareCommentController implements TextWatcher, View.OnClickListener {
    // UI elements maintained by this class
    public LinkButton toggleTwitterButton;
    private ViewGroup container;
    private EditText commentEditText;
    private LinearLayout iconsLayout;
    private TextView remainingText;
    private LinkButton suggestButton;
    private LinkButton resetButton;

    // Container elements & utilities
    private SharePostFragment shareFragment;
    /**
     * Restored from saved state; gates canPost and, through setEnabled, the container's
     * visibility.
     */
    private boolean enabled;
    /**
     * Starts true and is cleared only by applySuggestions when it ends up with at least one
     * suggestion; while true, both suggestion buttons stay hidden whatever the list holds.
     */
    private boolean noSuggestions;

    @Nullable
    private List<String> suggestions;
    /**
     * Position in suggestions of the suggestion currently presented; refreshSuggestionViews
     * compares the editor text against this entry.
     */
    private int suggestionIndex;
    @NonNull
    private List<Pair<String, Boolean>> channels = new ArrayList<>();

    /**
     * Used both as the key of this controller's nested saved-state bundle and, in getProviderType,
     * to pick the provider.
     */
    private String bundleKey;

    public ShareCommentController(SharePostFragment shareFragment,
            ViewGroup hostView,
            String pageKey,
            Bundle savedState) {
        // Restored text and selection are collected first and applied only when text was saved.
        String text = null;
        int[] selection = null;
        this.shareFragment = shareFragment;
        container = hostView;
        noSuggestions = true;
        bundleKey = pageKey;

        //
        // Set up the UI components
        //
        toggleTwitterButton = (LinkButton) container.findViewById(R.id.share_comment_toggle_twitter);
        iconsLayout = (LinearLayout) container.findViewById(R.id.share_comment_icons);
        remainingText = (TextView) container.findViewById(R.id.share_comment_remaining);
        suggestButton = (LinkButton) container.findViewById(R.id.share_comment_suggest);
        resetButton = (LinkButton) container.findViewById(R.id.share_comment_reset);
        commentEditText = (EditText) container.findViewById(R.id.share_comment_text);

        // Lets code that holds only the host view get this controller back through getTag.
        container.setTag(this);
        // Hidden until setEnabled or setChannels decides it should be shown.
        container.setVisibility(View.GONE);
        resetButton.setOnClickListener(this);
        suggestButton.setOnClickListener(this);
        toggleTwitterButton.setVisibility(View.GONE);
        toggleTwitterButton.setOnClickListener(this);

        // Every edit, including programmatic setText calls, reaches afterTextChanged.
        commentEditText.addTextChangedListener(this);

        //
        // Disable save state on all elements of share comment controller
        //
        container.setSaveEnabled(false);
        iconsLayout.setSaveEnabled(false);
        commentEditText.setSaveEnabled(false);
        suggestButton.setSaveEnabled(false);
        toggleTwitterButton.setSaveEnabled(false);
        resetButton.setSaveEnabled(false);
        remainingText.setSaveEnabled(false);

        //
        // After setting up the components grab any saved state and restore to the UI elements, if
        // there's any saved state. This will take care of recreating the view based on a screen
        // rotate, etc...
        //
        Bundle savedBundle = (null != savedState) ? savedState.getBundle(bundleKey) : null;
        if (null != savedBundle) {
            enabled = savedBundle.getBoolean(BUNDLE_ENABLED, enabled);
            suggestionIndex = savedBundle.getInt(BUNDLE_SUGGESTED_TEXT_INDEX, suggestionIndex);
            if (savedBundle.containsKey(BUNDLE_TEXT)) {
                text = savedBundle.getString(BUNDLE_TEXT);
            }
            if (savedBundle.containsKey(BUNDLE_SELECTION)) {
                selection = savedBundle.getIntArray(BUNDLE_SELECTION);
            }
            if (null != text) {
                commentEditText.setText(text);
                if ((null != selection) && (selection.length > 0)) {
                    // A one-element selection places the cursor, for example {5} puts it at 5,
                    // while two elements select a range, for example {2, 7}; saveState always
                    // writes two.
                    commentEditText.setSelection(selection[0], selection[(selection.length > 1) ? 1 : 0]);
                }
            }
        } else {
            // With no saved bundle, the panel starts on the first suggestion.
            suggestionIndex = 0;
        }


        // Make sure everything is setup to reflect the current state of affairs.
        updateSuggestButtons();
    }

    /**
     * Keeps the caller's list by reference, so initialText may be appended to it; a null or empty
     * list is replaced with a new one. Example: ["A", "B"] with initial text "C" becomes ["A",
     * "B", "C"], and a random index from 0 to 2 picks the text shown. Returns this for chaining.
     */
    public ShareCommentController applySuggestions(List<String> suggestions, String initialText) {
        // Grab any suggestions
        if (suggestions == null || suggestions.isEmpty()) {
            this.suggestions = new ArrayList<>();
        } else {
            this.suggestions = suggestions;
        }
        // Make sure the initial text shows up in the options list...
        if (!TextUtils.isEmpty(initialText) && !this.suggestions.contains(initialText)) {
            this.suggestions.add(initialText);
        }

        noSuggestions = this.suggestions.isEmpty();
        if (noSuggestions) {
            // An empty list is stored as null, and the null checks elsewhere then hide the buttons
            // and skip suggestion cycling.
            this.suggestions = null;
        }

        // Set the initial suggestion, if we have any to set...
        if (this.suggestions != null && !this.suggestions.isEmpty()) {
            // Overrides any suggestion index restored by the constructor.
            suggestionIndex = new Random().nextInt(this.suggestions.size());
            commentEditText.setText(this.suggestions.get(suggestionIndex));
        }

        refreshSuggestionViews();

        return this;
    }

    /**
     * With one suggestion, reset is shown but disabled; with several, suggest is shown and reset
     * is hidden but enabled.
     */
    private void updateSuggestButtons() {
        if (noSuggestions || suggestions == null || suggestions.isEmpty()) {
            suggestButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
        } else {
            suggestButton.setVisibility((1 < suggestions.size()) ? View.VISIBLE : View.GONE);
            resetButton.setVisibility((1 == suggestions.size()) ? View.VISIBLE : View.GONE);
            suggestButton.setEnabled(true);
            resetButton.setEnabled(1 < suggestions.size()); // Enabled only if there is more than 1 suggestion total...
        }
    }

    /**
     * Toggles the buttons by whether the editor text still equals
     * suggestions.get(suggestionIndex), so the index must lie inside the list. With the single
     * suggestion "Hi", the text "Hi!" shows and enables reset, and restoring "Hi" hides it. With
     * several suggestions, suggest shows while the text is unchanged, and reset replaces it once
     * the text is edited.
     */
    private void refreshSuggestionViews() {
        if (noSuggestions || suggestions == null || suggestions.isEmpty()) {
            suggestButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
        } else {
            // We have to allow some way to forget about modifications to suggestions.
            // So the suggest button normally swaps around between all suggestions, carefully
            // coming back to exactly the same state as initially presented. If someone edits
            // the text, we swap the suggest button for the reset button, which is shown
            // only while the current text differs from the current suggestion
            final boolean textIsModified = !TextUtils.equals(commentEditText.getText(), suggestions.get(suggestionIndex));
            if (1 == suggestions.size()) {
                resetButton.setEnabled(textIsModified);
                resetButton.setVisibility(textIsModified ? View.VISIBLE : View.GONE);
            } else {
                suggestButton.setVisibility(textIsModified ? View.GONE : View.VISIBLE);
                resetButton.setVisibility(textIsModified ? View.VISIBLE : View.GONE);
            }
        }
        ViewUtils.animateLayoutChange(container);
    }

    /**
     * Replaces the list without changing noSuggestions or suggestionIndex; a null or empty list
     * hides both buttons.
     */
    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
        refreshSuggestionViews();
    }

    // OnClickListener implementation
    @Override
    public void onClick(View v) {
        // Suggest advances the index with wraparound, so with three suggestions index 2 becomes 0.
        // Reset, or suggest with a single suggestion, re-applies the current suggestion and
        // discards edits. setCommentText then triggers afterTextChanged, which hides reset again.
        switch (v.getId()) {
        case R.id.share_comment_suggest:
        case R.id.share_comment_reset:
            if (suggestions != null && !suggestions.isEmpty()) {
                if ((v.getId() == R.id.share_comment_suggest) && (1 < suggestions.size())) {
                    // When working on a list of more than one item, when pressed, suggest button
                    // rolls between all suggestions
                    suggestionIndex++;
                    if (suggestions.size() <= suggestionIndex) {
                        suggestionIndex = 0;
                    }
                }
                setCommentText(suggestions.get(suggestionIndex));
            }
            break;
        case R.id.share_comment_toggle_twitter:
            // The Twitter toggle only asks the fragment to rebuild its channel lists.
            shareFragment.updateChannelLists();
            break;
        default:
            break;
        }
    }

    public String getBundleKey() {
        return bundleKey;
    }

    /**
     * "FACEBOOK" maps to 3 and "TWITTER" keeps the default 1. Any other key uses the fragment's
     * computeChannelFilter.
     */
    public int getProviderType() {
        int providerType = 1;
        switch (getBundleKey()) {
        case "FACEBOOK":
            providerType = 3;
            break;
        case "TWITTER":
            break;
        case "OTHER":
        default:
            providerType = shareFragment.computeChannelFilter();
            break;
        }
        return providerType;
    }

    public String getCommentText() {
        return commentEditText.getText().toString();
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    /**
     * Needs all three: enabled, at least one selected channel, and the fragment's hasNoReaction.
     */
    boolean canPost() {
        return enabled && hasSelectedChannel() && shareFragment.hasNoReaction();
    }

    //
    // Property-like methods.
    //

    protected ShareCommentController setContainerVisible(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        // Visibility is only written when it actually changes.
        if (visibility != container.getVisibility()) {
            container.setVisibility(visibility);
        }
        return this;
    }

    protected boolean isContainerVisible() {
        return View.VISIBLE == container.getVisibility();
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected ShareCommentController setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Shows the container when enabled and channels are present, without checking selection;
        // setChannels instead uses the stricter canPost.
        setContainerVisible(enabled && !channels.isEmpty());
        return this;
    }

    protected void setCommentText(String commentText) {
        commentEditText.setText(commentText);
        commentEditText.requestFocus();
        // Set cursor after the end of the text
        commentEditText.setSelection(commentText.length());
        updateRemainingCount();
    }

    /**
     * Stores the given list by reference, rebuilds the icon row from it, refreshes the counter,
     * then shows the container only if canPost holds.
     */
    void setChannels(List<Pair<String, Boolean>> channels) {
        this.channels = channels;

        iconsLayout.removeAllViews();
        ChannelTypeHelper.addMergedChannelIcons(container.getContext(), iconsLayout, this.channels);

        updateRemainingCount();
        setContainerVisible(canPost());
    }

    List<Pair<String, Boolean>> getChannels() {
        return channels;
    }

    public boolean hasSelectedChannel() {
        // True as soon as any pair's flag is true; false for an empty list.
        for (Pair<String, Boolean> channel : channels) {
            if (channel.second) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only channels that ChannelTypeHelper reports as Twitter count. With requireSelection true,
     * such a channel must also be selected.
     */
    boolean hasEligibleChannel(boolean requireSelection) {
        for (Pair<String, Boolean> channel : channels) {
            if (ChannelTypeHelper.isTwitterChannel(channel.first)) {
                if (!requireSelection || channel.second) {
                    return true;
                }
            }
        }
        return false;
    }

    //
    // TextWatcher interface
    //
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter and the suggestion buttons are both refreshed on every edit.
        updateRemainingCount();
        refreshSuggestionViews();
    }

    private void updateRemainingCount() {
        // The counter appears only for a selected Twitter channel and a positive shareCharLimit.
        // Its text is rebuilt only while the fragment is attached to an activity; otherwise the
        // label is shown with its previous text.
        if (hasEligibleChannel(true) && (0 < SharePostFragment.shareCharLimit)) {
            remainingText.setVisibility(View.VISIBLE);
            if (null != shareFragment.getActivity()) {
                remainingText.setText(SharePostFragment.buildCharsRemaining(container.getContext(), commentEditText.length(), SharePostFragment.shareCharLimit));
            }
        } else {
            remainingText.setVisibility(View.GONE);
        }
    }

    @Override
    public String toString() {
        // Produces, for example, "enabled, [A, B]: 1, 2 providers".
        return new StringBuilder().append(enabled ? "enabled" : "disabled").append(", ").
                append(suggestions).append(": ").append(suggestionIndex).
                append(", ").append(channels.size()).append(" providers").toString();
    }

    /**
     * Keys inside the nested bundle stored under bundleKey; they must match the ones read in the
     * constructor.
     */
    private static final String BUNDLE_TEXT = "BUNDLE_TEXT";
    private static final String BUNDLE_ENABLED = "BUNDLE_ENABLED";
    private static final String BUNDLE_SUGGESTED_TEXT_INDEX = "BUNDLE_SUGGESTED_TEXT_INDEX";
    private static final String BUNDLE_SELECTION = "BUNDLE_SELECTION";

    public void saveState(Bundle state) {
        // Nesting under bundleKey lets several controllers with different page keys save into one
        // outer bundle. The selection is always stored as a start/end pair.
        state.putBundle(bundleKey, BundleBuilder.fromPairs().
                putBoolean(BUNDLE_ENABLED, enabled).
                putInt(BUNDLE_SUGGESTED_TEXT_INDEX, suggestionIndex).
                putString(BUNDLE_TEXT, getCommentText()).
                putIntArray(BUNDLE_SELECTION, new int[]{commentEditText.getSelectionStart(), commentEditText.getSelectionEnd()}).
                getBundle());
    }
}
