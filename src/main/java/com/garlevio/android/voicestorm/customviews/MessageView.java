/*
 * Shows one conversation message as a row, filling its text, the sender's picture (loaded with
 * Picasso) and a formatted date from a DsApiConversationMessage.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.seasons52.team.R;
import com.squareup.picasso.Picasso;

public class MessageView extends LinearLayout {
    TextView messageText;
    ImageView senderImage;
    TextView dateView;

    public MessageView(Context context) {
        super(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are looked up only here, so a MessageView built in code without the layout keeps
     * null fields, and bind skips them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageText = (TextView) findViewById(R.id.message_view_message);
        senderImage = (ImageView) findViewById(R.id.message_view_sender_image);
        dateView = (TextView) findViewById(R.id.message_view_date);
    }

    /**
     * A null message is ignored and leaves whatever was bound before on screen.
     */
    public void bind(DsApiConversationMessage conversationMessage) {
        if (conversationMessage != null) {
            if (messageText != null) {
                messageText.setText(conversationMessage.messageText);
            }
            if (senderImage != null) {
                Picasso.with(getContext()).load(conversationMessage.userProfilePictureSquare40Url).into(senderImage);
            }
            if (dateView != null) {
                dateView.setText(DateTimeUtils.Messaging.formatDate(conversationMessage.createdDate));
            }
            // The row and its message text are enabled only when the message carries a currentTime
            // value.
            setEnabled(conversationMessage.currentTime != null);
        }
    }

    /**
     * Only the message text follows the enabled state; the sender image and date are not changed,
     * and the null check covers calls made before inflation finishes.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (messageText != null) {
            messageText.setEnabled(enabled);
        }
    }
}
