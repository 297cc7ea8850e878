/*
 * TextView that looks like a link: its text color defaults to R.color.active unless the XML
 * attributes name textColor, and its text is underlined while pressed, with the underline removed
 * a short delay after release.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seasons52.team.R;

/**
 * A button with underline-appearance
 */
public class LinkButton extends TextView {
    /**
     * Passing null attributes means no textColor is found, so the default link color is applied.
     */
    public LinkButton(Context context) {
        this(context, null);
    }

    public LinkButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Attributes are matched by name alone, so a textColor attribute in any namespace keeps
        // the color from XML.
        boolean apply = true;
        int attrCount = attrs != null ? attrs.getAttributeCount() : 0;
        for (int i = 0; i < attrCount; i++) {
            String attrName = attrs.getAttributeName(i);
            if ("textColor".equals(attrName)) {
                apply = false;
            }
        }

        if (apply) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.active));
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // The delay is the platform's config_longAnimTime value.
        super.setPressed(pressed);
        if(pressed) {
            setUnderline(true);
        } else {
            // let us "see" the underline for a bit after we're unpressed
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUnderline(false);
                }
            }, getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        }
    }

    /**
     * The current text is rebuilt as a SpannableString each time; underlining covers the whole
     * text, and clearing strips every UnderlineSpan, including any that came with the text.
     */
    private void setUnderline(boolean underline) {
        CharSequence text = this.getText();
        if (text != null) {
            if (underline) {
                SpannableString spannableString = SpannableString.valueOf(text);
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                setText(spannableString);
            } else {
                SpannableString spannableString = SpannableString.valueOf(text);
                UnderlineSpan underlineSpans[] = spannableString.getSpans(0, spannableString.length(), UnderlineSpan.class);
                if(underlineSpans != null) {
                    for(UnderlineSpan span : underlineSpans) {
                        spannableString.removeSpan(span);
                    }
                }
                setText(spannableString);
            }
        }
    }
}
