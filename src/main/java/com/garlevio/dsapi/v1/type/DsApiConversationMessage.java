/*
 * One conversation message with its text, a profile picture URL and two dates.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiConversationMessage {
    public String messageText;
    public String userProfilePictureSquare40Url;
    public Date createdDate;
    public Date currentTime;
}
