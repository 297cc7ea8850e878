/*
 * Keeps a stack of open spans, each with the text length at its push. popSpan lays the newest one
 * over the text appended since, so spans nest like brackets and must close in reverse order. build
 * pops what is left and freezes the result, and clear resets everything for reuse.
 */
package com.garlevio.android.voicestorm;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text: pushSpan starts a span at the current end, popSpan ends the latest one
 * there, and build closes any still open and returns the text.
 */
public class Truss {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<Span> stack = new ArrayDeque<>();

    public Truss append(CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public Truss pushSpan(Object span) {
        return pushSpan(span, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public Truss pushSpan(Object span, int flags) {
        stack.push(new Span(builder.length(), span, flags));
        return this;
    }

    public Truss popSpan() {
        // ArrayDeque.pop throws NoSuchElementException when no span is open, so each popSpan needs
        // an earlier pushSpan.
        Span span = stack.pop();
        // Example: push a span at length 0 and append "Hi", and popSpan covers 0 to 2. With
        // nothing appended in between, the span is empty, which SpannableStringBuilder rejects
        // when the flags are SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(span.span, span.start, builder.length(), span.flags);
        return this;
    }

    /**
     * Empties the text and forgets open spans, for reuse.
     */
    public Truss clear() {
        builder.clear();
        builder.clearSpans();
        stack.clear();
        return this;
    }

    /**
     * Closes the open spans and returns a copy of the text, so later changes to this Truss leave
     * it alone.
     */
    public CharSequence build() {
        while (!stack.isEmpty()) {
            popSpan();
        }
        // The copy holds the spans set so far, including those just closed by the loop.
        return new SpannedString(builder);
    }

    private static final class Span {
        final int start;
        final Object span;
        final int flags;

        Span(int start, Object span, int flags) {
            this.start = start;
            this.span = span;
            this.flags = flags;
        }
    }
}
