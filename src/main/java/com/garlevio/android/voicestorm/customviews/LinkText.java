/*
 * Turns the HTML anchors in a TextView's text into custom touchable spans that report taps to a
 * listener. setOnLinkClickListener parses the text as HTML, replaces each URLSpan with a
 * TouchableSpan, keeps each link on one line with non-breaking spaces and installs a
 * TouchMovementMethod. That movement method waits for a layout to compute a touch rectangle per
 * span, sends a pointer's events to the span it pressed until ACTION_UP or ACTION_CANCEL, and
 * relays ACTION_UP to the listener. The text must already be set when it is called; text with no
 * anchors is only logged.
 */
package com.garlevio.android.voicestorm.customviews;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garlevio.android.voicestorm.utils.Utilities;

public class LinkText {
    public interface OnLinkClickListener {
        void onLinkClick(TextView textView, String url);
    }

    public static void setOnLinkClickListener(TextView textView, OnLinkClickListener onLinkClickListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            textView.setFocusableInTouchMode(false);
            textView.setFocusable(false);
            textView.setClickable(false);
            textView.setLongClickable(false);
        } else {
            textView.setTextIsSelectable(false);
        }

        CharSequence text = textView.getText();
        // toString drops any spans already on the text, so links come only from HTML anchors in
        // its characters.
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(Html.fromHtml(text.toString()));

        URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
        if (spans != null && spans.length > 0) {
            URLSpan span;
            for(int i = 0, spansLength = spans.length; i < spansLength; i++) {
                span = spans[i];

                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);

                builder.removeSpan(span);
                // The new span covers the same range; exclusive bounds stop text inserted at
                // either edge from joining the link.
                builder.setSpan(new TouchableSpan(textView, span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // replace spaces with non-breaking spaces to prevent line breaks inside link texts
                int indexOfSpace;
                // TextUtils.indexOf returns -1 once no space is left, which ends the loop; each
                // replacement swaps one character for one, so start and end stay valid. Example: a
                // link over 10..19 with a space at 14 gets that space replaced, then the next
                // search returns -1.
                while(start <= (indexOfSpace = TextUtils.indexOf(builder, ' ', start, end))) {
                    builder.replace(indexOfSpace, indexOfSpace+1, "\u00a0");
                }
            }
            // The movement method's constructor registers a layout listener, so the touch
            // rectangles are computed at a layout that follows this setText.
            textView.setMovementMethod(new TouchMovementMethod(textView, onLinkClickListener));
            textView.setText(builder);
        } else {
            Log.d("LinkText", "setOnLinkClickListener: no URLSpans found in: " + text.toString());
        }
    }

    /**
     * Draws in the view's default link color, underlined only while pressed; touchRect stays null
     * until calcTouchableRects assigns it.
     */
    private static class TouchableSpan extends CharacterStyle implements UpdateAppearance {
        private TextView textView;
        private String url;
        private boolean pressed;
        private Rect touchRect;

        /**
         * A null event means the touch left the span or was cancelled, so only the pressed look is
         * cleared. ACTION_UP schedules the reset and sends the URL through the view's
         * TouchMovementMethod; other actions are ignored.
         */
        void onTouch(TextView view, MotionEvent event) {
            if(event == null) {
                setPressedState(false);
            } else {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        setPressedState(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // use a timer to reset visual state after a bit to give user a moment to see link was pressed
                        schedulePressReset();
                        MovementMethod mm = textView.getMovementMethod();
                        if(mm instanceof TouchMovementMethod) {
                            ((TouchMovementMethod)mm).dispatchLinkClick(url);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        setPressedState(true);
                        break;
                }
            }
        }

        /**
         * Redraws only when the state actually changes.
         */
        void setPressedState(boolean pressed) {
            if(this.pressed != pressed) {
                this.pressed = pressed;
                textView.invalidate();
            }
        }

        void schedulePressReset() {
            textView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPressedState(false);
                }
            }, textView.getResources().getInteger(android.R.integer.config_longAnimTime));
        }

        TouchableSpan(TextView view, String url) {
            textView = view;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(textView.getLinkTextColors().getDefaultColor());
            tp.setUnderlineText(pressed);
        }
    }

    /**
     * One instance per TextView; activeSpan and pointerId hold the link that took the current
     * ACTION_DOWN.
     */
    private static class TouchMovementMethod extends LinkMovementMethod implements ViewTreeObserver.OnGlobalLayoutListener {
        private TouchableSpan activeSpan;
        private int pointerId;
        private TextView textView;
        private OnLinkClickListener listener;
        private int slop;
        private int inset;

        public TouchMovementMethod(TextView textView, OnLinkClickListener listener) {
            activeSpan = null;
            this.textView = textView;
            this.listener = listener;
            textView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        public void dispatchLinkClick(String url) {
            if(listener != null) {
                listener.onLinkClick(textView, url);
            }
        }

        @Override
        public boolean onTouchEvent(@NonNull TextView widget,
                                    @NonNull Spannable buffer,
                                    @NonNull MotionEvent event) {
            boolean result;

            // check for single active link and route touch events to it
            int action = event.getActionMasked();
            int x = (int)event.getX();
            int y = (int)event.getY();
            // Once a link takes ACTION_DOWN, events whose first pointer id matches go only to that
            // link until ACTION_UP or ACTION_CANCEL, even if they land outside it.
            if(activeSpan != null && event.getPointerId(0) == pointerId) {
                // Moving outside the rect or a cancel only clears the pressed look; the link stays
                // captured, and a click fires only if ACTION_UP lands inside the rect.
                if(action != MotionEvent.ACTION_CANCEL && activeSpan.touchRect.contains(x, y)) {
                    activeSpan.onTouch(widget, event);
                } else {
                    activeSpan.onTouch(widget, null);
                }
                if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    activeSpan = null;
                }
                result = true;
            } else {
                // look for link that may have been pressed
                if(action == MotionEvent.ACTION_DOWN) {
                    TouchableSpan[] spans = buffer.getSpans(0, buffer.length(), TouchableSpan.class);
                    if (spans != null && spans.length > 0) {
                        // return true if a link was pressed to swallow the event
                        for(TouchableSpan span : spans) {
                            if(span.touchRect.contains(x, y)) {
                                pointerId = event.getPointerId(0);
                                activeSpan = span;
                                activeSpan.onTouch(widget, event);
                                return true;
                            }
                        }
                    }
                }
                result = super.onTouchEvent(widget, buffer, event);
            }
            return result;
        }

        @Override
        public void onGlobalLayout() {
            // Example: 32 px text gives a slop of 16 px, and at density 3 the 2 dp inset becomes 6
            // px. While the layout is still null the listener stays registered and retries on the
            // next layout.
            slop = (int)(textView.getTextSize() / 2);
            int touchInset = 2;
            touchInset = (int)(textView.getResources().getDisplayMetrics().density * touchInset);
            inset = touchInset;
            Layout layout = textView.getLayout();
            if(layout != null) {
                calcTouchableRects(layout);
                Utilities.removeGlobalLayoutListener(textView, this);
            }
        }

        /**
         * Each rect is compared only with the one before it in getSpans order, and only
         * horizontally when both start on the same line. Example: prev.right 121, left 100 gives (21+1)/2 = 11, so prev.right
         * becomes 110 and left becomes 111.
         */
        private void calcTouchableRects(Layout layout) {
            CharSequence charSeq = textView.getText();
            TouchableSpan prevSpan = null;
            if(charSeq instanceof Spanned) {
                Spanned spanned = (Spanned)charSeq;
                TouchableSpan[] spans = spanned.getSpans(0, spanned.length(), TouchableSpan.class);
                if(spans != null && spans.length != 0) {
                    for (TouchableSpan span : spans) {
                        Rect rect = computeRect(layout, spanned, span);
                        if(prevSpan != null) {
                            Rect prevRect = prevSpan.touchRect;
                            // Splits the touch rect in half if it overlaps its neighbor
                            if(rect.left < prevRect.right
                                    && layout.getLineForOffset(spanned.getSpanStart(span))
                                    == layout.getLineForOffset(spanned.getSpanStart(prevSpan))) {
                                // round up when splitting so the two rects no longer overlap
                                int newLeft = (prevRect.right - rect.left + 1)/2;
                                prevRect.right -= newLeft;
                                rect.left += newLeft;
                            }
                        }
                        // prevSpan's rect is the object already stored on it, so shrinking
                        // prevRect updates that span in place.
                        span.touchRect = rect;
                        prevSpan = span;
                    }
                } else {
                    Log.d("LinkText", "calcTouchableRects: no TouchableSpans");
                }
            }
        }

        /**
         * Layout coordinates are shifted by the total padding into view coordinates, grown by slop
         * on every side, then clipped to the view bounds shrunk by inset. Example: a link from x
         * 40 to 100 on a line from 0 to 50, padding 10, slop 16, view 300x80, inset 6 gives
         * 50,10,110,60, then 34,-6,126,76, then 34,6,126,74.
         */
        private Rect computeRect(Layout layout, Spanned text, Object span) {
            Rect result;
            int start = text.getSpanStart(span);
            int startLine = layout.getLineForOffset(start);
            int end = text.getSpanEnd(span);
            int endLine = layout.getLineForOffset(end);
            // An empty Rect contains no point, so a link that wraps can't be tapped.
            if(startLine < endLine) {
                // a link split across multiple lines gets an empty touch rect
                result = new Rect();
            } else {
                int top = layout.getLineTop(startLine);
                int left = (int)layout.getPrimaryHorizontal(start);
                int bottom = layout.getLineBottom(startLine);
                int right = (int)layout.getPrimaryHorizontal(end);
                result = new Rect(left, top, right, bottom);
                result.offset(textView.getTotalPaddingLeft(), textView.getTotalPaddingTop());
                result.inset(-slop, -slop);
                Rect textBounds = new Rect(0, 0, textView.getWidth(), textView.getHeight());
                textBounds.inset(inset, inset);
                // When the rectangles don't overlap, intersect returns false and leaves result
                // unclipped.
                result.intersect(textBounds);
            }
            return result;
        }
    }
}
