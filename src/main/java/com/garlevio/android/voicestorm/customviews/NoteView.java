/*
 * Shows a block of note text whose container height can be shown or hidden by tapping the header,
 * and whose text can switch between a three-line preview and the full text by tapping it. The
 * first setNotes call waits for a pre-draw pass to read font metrics, padding and width into
 * static fields that every instance shares. measureHeights turns those into two pixel heights.
 * setExpanded then swaps the displayed text and setChecked sets the container height. All height
 * changes go through one ValueAnimator per view, which writes the container's layout height on
 * each frame.
 */
package com.garlevio.android.voicestorm.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seasons52.team.R;

public class NoteView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
    /**
     * Full and capped container heights in pixels, both including the text's vertical padding;
     * measureHeights sets them and setExpanded compares them.
     */
    private float expandedHeight;
    private float collapsedHeight;
    private CheckBox dropDownCheckBox;
    private ViewGroup header;
    private FrameLayout notesContainer;
    private TextView notesText;
    /**
     * checked means the notes container is open at a non-zero height; expanded means the full text
     * is shown rather than the ellipsized preview.
     */
    private boolean checked;
    private boolean expanded;
    private boolean laidOut; // true when notesText layout has finished
    private String notes;

    private ValueAnimator heightAnimator;
    /**
     * These static metrics are shared by every NoteView, and each instance's first pre-draw pass
     * overwrites them, so all views use the values from the most recent one.
     */
    private static float lineHeight;
    private static float paddingVertical;
    private static float textWidth;
    private static float maxCollapsedHeight;
    /**
     * The bold "more" label is built from resources once and then reused by every instance.
     */
    private static Spannable moreNoteSpan;

    /**
     * Returns null when root is null; otherwise inflates the view, attaches it to root and picks
     * its mode from the id of the topmost view above root.
     */
    public static NoteView create(ViewGroup root) {
        NoteView noteView = null;
        if (root != null) {
            noteView = (NoteView) LayoutInflater.from(root.getContext()).inflate(R.layout.note_view, null);
            root.addView(noteView);
            switch (root.getRootView().getId()) {
                case R.id.item_feed_root_view:
                    // in feed items the notes can't be expanded: hide the drop down checkbox
                    // and remove the header's click events.
                    noteView.getDropDownUpCheckBox().setVisibility(GONE);
                    noteView.getHeaderViewGroup().setOnClickListener(null);
                    // In feed mode the container starts open at the collapsed height and cannot be
                    // toggled.
                    noteView.setInitialState(true, false);
                    noteView.setBackgroundColor(Color.WHITE);
                    break;
                default:
                    // Elsewhere the container starts at height 0, and when the header opens it,
                    // the full text is shown.
                    noteView.setInitialState(false, true);
                    break;
            }
        }
        return noteView;
    }

    public NoteView(Context context) {
        super(context);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        notesText = (TextView) findViewById(R.id.note_view_notes_text);
        dropDownCheckBox = (CheckBox) findViewById(R.id.note_view_drop_down_check_box);
        header = (ViewGroup) findViewById(R.id.note_view_header);
        notesContainer = (FrameLayout) findViewById(R.id.note_view_notes_text_container);

        // Both listeners route to onClick, which dispatches by view id.
        header.setOnClickListener(this);
        notesText.setOnClickListener(this);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setNotes(String s) {
        notes = s;
        notesText.setText(s);

        // Once the metrics are known the heights can be recomputed at once; the order matters
        // because setExpanded compares the heights that measureHeights sets, and setChecked runs
        // last on the shared animator, so its target height is the one left.
        if (laidOut) {
            measureHeights();// Check if the notes need expandable functions.
            setExpanded(expanded, false);
            setChecked(checked, false);
        } else {
            // On the first call the static metrics are not yet valid, so the same steps are
            // deferred to the first pre-draw pass.
            waitForLayout(new PreDrawCallback() {
                @Override
                public void onReady(boolean redraw) {
                    laidOut = redraw;
                    measureHeights();// Check if the notes need expandable functions.
                    setExpanded(expanded, false);
                    setChecked(checked, false);
                }
            });
        }
    }

    /**
     * Needs at least two values (checked, expanded). It only stores the flags, which take effect
     * on the next setNotes, and it returns this so calls can be chained.
     */
    @Nullable
    public NoteView setInitialState(boolean... values) {
        checked = values[0];
        expanded = values[1];

        return this;
    }

    private void measureHeights() {
        TextView measureView = new TextView(getContext());
        measureView.setText(notes);
        // AT_MOST on the real text width makes the throwaway view wrap lines like notesText, and
        // an unspecified height lets it report its full wrapped height.
        measureView.measure(MeasureSpec.makeMeasureSpec((int) textWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        expandedHeight = measureView.getMeasuredHeight();
        // Example: measured 120, cap 71, padding 16 gives expandedHeight 136 and collapsedHeight
        // 87; text of three lines or fewer leaves the two heights equal.
        collapsedHeight = expandedHeight <= maxCollapsedHeight ? expandedHeight : maxCollapsedHeight;
        expandedHeight += paddingVertical;
        collapsedHeight += paddingVertical;
    }

    private void waitForLayout(final PreDrawCallback preDrawCallback) {
        notesText.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Paint.FontMetrics font = notesText.getPaint().getFontMetrics();
                        // Example: top -20, ascent -18, bottom 5 gives lineHeight 23 and
                        // maxCollapsedHeight 2 + 69 = 71.
                        lineHeight = font.bottom - font.ascent;
                        paddingVertical = notesText.getPaddingBottom() + notesText.getPaddingTop();
                        textWidth = notesText.getWidth();
                        // use third line's bottom as max collapsed height
                        maxCollapsedHeight = font.ascent - font.top + 3 * lineHeight;

                        ViewTreeObserver obs = notesText.getViewTreeObserver();
                        // Removing the listener makes this a one-shot, and returning true lets the
                        // pending draw go ahead.
                        obs.removeOnPreDrawListener(this);
                        preDrawCallback.onReady(true);
                        return true;
                    }
                }
        );
    }

    /**
     * Only reached from setExpanded after it has found the text taller than the capped height.
     * Uses notesText's layout when there is one, and otherwise lays the text out at textWidth, to
     * find where the third line ends.
     */
    private Spannable buildEllipsizedText() {
        if (moreNoteSpan == null) {
            moreNoteSpan = new SpannableStringBuilder(getResources().getString(R.string.note_view_more_note));
            moreNoteSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, moreNoteSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Get third line's end index
        int index = notesText.getLayout() != null ? notesText.getLayout().getLineEnd(2) :
                new StaticLayout(notes, notesText.getPaint(), (int) textWidth, Layout.Alignment.ALIGN_NORMAL, notesText.getLineSpacingMultiplier(), notesText.getLineSpacingExtra(),
                        notesText.getIncludeFontPadding()).getLineEnd(2);
        // This is the width of the first three lines measured as one unbroken run.
        float maxWidth = notesText.getPaint().measureText(notes.substring(0, index));

        // availableWidth = maxWidth of notesText  - moreSpan.lineWidth
        StaticLayout noteMoreStaticLayout = new StaticLayout(moreNoteSpan, notesText.getPaint(),
                (int) textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1,
                0,
                false);
        // Example: three lines measuring 900 px and a 100 px label leave 800 px of text before the
        // ellipsis.
        float availableWidth = maxWidth - noteMoreStaticLayout.getLineWidth(0);
        // Ellipsizing works on a single run of text, so the preview holds about three lines' worth
        // of characters followed by the bold label.
        return SpannableStringBuilder.valueOf(TextUtils.ellipsize(notes, notesText.getPaint(), availableWidth, TextUtils.TruncateAt.END)).append(moreNoteSpan);
    }

    private void toggleChecked() {
        // Reads the checkbox rather than the field; setChecked keeps the two in step.
        setChecked(!dropDownCheckBox.isChecked(), true);
    }

    private void toggleExpanded() {
        setExpanded(!expanded, true);
    }

    private void setChecked(boolean checked, boolean animation) {
        this.checked = checked;
        dropDownCheckBox.setChecked(checked);
        // Opening animates from 0 to the current target height (full or capped, depending on
        // expanded), and closing animates from that height down to 0.
        animateHeight(checked ? 0 : (expanded ? expandedHeight : collapsedHeight), checked ? (expanded ? expandedHeight : collapsedHeight) : 0, animation);
    }

    /**
     * Creates the animator on first use. Starting it again replaces any run in progress, and a
     * duration of 0 applies the end height at once.
     */
    private void animateHeight(float startValue, float endValue, boolean animation) {
        if (heightAnimator == null) {
            heightAnimator = new ValueAnimator();
            heightAnimator.addUpdateListener(this);
        }
        heightAnimator.setFloatValues(startValue, endValue);
        heightAnimator.setDuration(animation ? 300 : 0);
        heightAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams params = notesContainer.getLayoutParams();
        // The animated float is rounded to whole pixels; setting the params again makes the
        // container re-layout.
        params.height = Math.round((Float) valueAnimator.getAnimatedValue());
        notesContainer.setLayoutParams(params);
    }

    private void setExpanded(boolean expanded, boolean animation) {
        // Text that fits within the cap has nothing to expand, so both the flag and the full text
        // stay as they are.
        if (expandedHeight <= collapsedHeight) {
            return;
        }
        this.expanded = expanded;
        if (expanded) {
            notesText.setText(notes);
            animateHeight(collapsedHeight, expandedHeight, animation);
        } else {
            // Collapsing swaps in the ellipsized preview before the container shrinks.
            notesText.setText(buildEllipsizedText());
            animateHeight(expandedHeight, collapsedHeight, animation);
        }
    }

    public CheckBox getDropDownUpCheckBox() {
        return dropDownCheckBox;
    }

    public ViewGroup getHeaderViewGroup() {
        return header;
    }

    /**
     * A tap on the header shows or hides the container; a tap on the text switches between the
     * full text and the preview.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.note_view_header:
                toggleChecked();
                break;
            case R.id.note_view_notes_text:
                toggleExpanded();
                break;
            default:
                break;
        }
    }

    /**
     * onReady receives true from waitForLayout, and setNotes stores that value in laidOut.
     */
    private interface PreDrawCallback {
        void onReady(boolean result);
    }
}
