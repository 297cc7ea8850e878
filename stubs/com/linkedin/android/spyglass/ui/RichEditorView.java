// Stand-in for Spyglass's RichEditorView (com.linkedin.android.spyglass.ui.RichEditorView), the
// mention-aware text editor: only an AndroidX build is served, which can't mix with support 27.
// A plain view: a frame holding one EditText, whose text it gets and sets. Mention suggestions
// are not rebuilt.
package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class RichEditorView extends FrameLayout {
    private final EditText editText;

    public RichEditorView(Context context) {
        this(context, null);
    }

    public RichEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }
}
