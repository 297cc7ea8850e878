/*
 * Gathers the settings for one broadcast post and turns them into the compose screen and its
 * summary lines. PostBroadcastParams holds the sender, priority, recipient id lists, option flags,
 * schedule, attachment and post text. openComposeFragment checks those params and then shows an
 * error or pushes BroadcastComposeFragment with them. Each append method first clears the Truss it
 * is given and adds a bold prefix, so one Truss can be reused for every refresh of a summary line.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The helper class to allow broadcast sending.
 */

public class BroadcastComposeHelper {
  private final static String tag = BroadcastComposeHelper.class.getName() + "TAG";
  static final String sendBroadcastArgs = tag + ".sendBroadcastArgs";
  public static final String waitUntilReady = tag + ".waitUntilReady";

  static void openComposeFragment(HelperActivity helperActivity, boolean forward, PostBroadcastParams params) {
    // Unless forwarding, the compose screen opens only if there is at least one user, group or tag
    // id, any division, or a non-empty message; otherwise an error dialog is shown and no fragment
    // is pushed.
    if (!forward && (params.getRecipientCount() < 1 && !params.hasDivisions() && !params.hasMessage())) {
      GenericDialogFragment.showErrorMessage(helperActivity, helperActivity.getString(R.string.broadcast_compose_no_recipients_error), false);
    } else {
      // Replacing the container and adding to the back stack under the same tag lets Back return
      // to the previous screen, running the two reverse animations.
      helperActivity.getSupportFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
          .replace(R.id.container, BroadcastComposeFragment.newInstance(params), BroadcastComposeFragment.TAG)
          .addToBackStack(BroadcastComposeFragment.TAG).commit();
    }
  }

  static Truss appendDivisions(Context context, Truss truss, List<DsApiDivision> divisions) {
    truss.clear();
    truss
      .pushSpan(new StyleSpan(Typeface.BOLD))
      .append(context.getString(R.string.broadcast_selected_divisions_prefix))
      .append(" ").popSpan();
    // Every name, including the last, gets a trailing ", ", so divisions A and B give "prefix A,
    // B, ".
    for (DsApiDivision division : divisions) {
      truss.append(division.name)
        .append(", ");
    }
    return truss;
  }

  static Truss appendRecipients(Context context, Truss truss, List<DsApiTypeAheadResult> recipients) {
    truss.clear();
    truss
      .pushSpan(new StyleSpan(Typeface.BOLD))
        .append(context.getString(R.string.broadcast_selected_recipients_prefix))
        .append(" ").popSpan();
    // A null or empty list leaves only the bold prefix in the Truss.
    if (recipients != null && !recipients.isEmpty()) {
      for (DsApiTypeAheadResult result : recipients) {
        truss.append(result.name)
            .append(", ");
      }
    }
    return truss;
  }

  static Truss appendRecipientCount(Context context, Truss truss, PostBroadcastParams params) {
    truss.clear();
    truss
        .pushSpan(new StyleSpan(Typeface.BOLD))
        .append(context.getString(R.string.broadcast_compose_recipient_count_prefix))
        .popSpan().append(" ");
    // The Truss is already cleared and prefixed at this point, yet null is returned: a count is
    // produced only for users alone, or for divisions when no user, group or tag ids exist. For
    // example, three user ids give the plural string for 3.
    if (params.hasMixedRecipientTypes()) {
      return null;
    } else {
      if (params.hasUserRecipients()) {
        truss
            .append(context.getResources().getQuantityString(R.plurals.broadcast_compose_recipients_count,
                params.userIds.size(), params.userIds.size())).build();
      } else if (params.hasGroupRecipients() || params.hasTagRecipients()) {
        return null;
      } else {
        if (params.hasDivisions()) {
          truss
              .append(context.getResources().getQuantityString(R.plurals.broadcast_compose_divisions_count,
                  params.divisionIds.size(), params.divisionIds.size())).build();

        } else {
          return null;
        }
      }
    }
    return truss;
  }

  public static class PostBroadcastParams {
    /**
     * Evaluated when each instance is created, so the sender is whoever is the current user at
     * that moment.
     */
    Long senderId = DsApiCurrentUser.getInstance().getUserId();
    /**
     * Priority is kept as the enum constant's name; getPriority parses it back.
     */
    String priority = DsApiEnums.UserNotificationPriorityEnum.Normal.toString();
    // recipients
    List<Long> divisionIds = new ArrayList<>();
    List<Long> userIds = new ArrayList<>();
    List<Long> groupIds = new ArrayList<>();
    List<Long> tagIds = new ArrayList<>();
    // options
    Boolean[] options = new Boolean[5];
    // scheduling
    boolean scheduled;
    Date scheduledDate;
    // media
    Uri attachmentUri;

    // post fields
    long managerId;
    String message;
    String subject;
    String body;
    String footer;
    boolean allowReplies;

    static PostBroadcastParams copy(PostBroadcastParams params) {
      return (PostBroadcastParams) DsApiUtilities.deepCopy(params, PostBroadcastParams.class);
    }

    /**
     * The options array always has five slots, with only the first set to true by default.
     */
    PostBroadcastParams() {
      // defaults
      options[0] = true;
      options[1] = false;
      options[2] = false;
      options[3] = false;
      options[4] = false;
    }

    /**
     * Divisions are not counted: two users plus one tag give 3.
     */
    int getRecipientCount() {
      return userIds.size() + groupIds.size() + tagIds.size();
    }

    /**
     * True when at least two of the user, group and tag lists are non-empty; divisions play no
     * part.
     */
    boolean hasMixedRecipientTypes() {
      return (!Utilities.isNullOrEmpty(userIds) && !Utilities.isNullOrEmpty(groupIds) ||
          (!Utilities.isNullOrEmpty(groupIds) && !Utilities.isNullOrEmpty(tagIds)) ||
          (!Utilities.isNullOrEmpty(tagIds) && !Utilities.isNullOrEmpty(userIds)));
    }

    boolean hasUserRecipients() {
      return !Utilities.isNullOrEmpty(userIds);
    }

    boolean hasTagRecipients() {
      return !Utilities.isNullOrEmpty(tagIds);
    }

    boolean hasGroupRecipients() {
      return !Utilities.isNullOrEmpty(groupIds);
    }

    boolean hasDivisions() {
      return !Utilities.isNullOrEmpty(divisionIds);
    }

    boolean hasMessage() {
      return !TextUtils.isEmpty(message);
    }

    /**
     * Yields null when priority is null or not the name of a constant, since valueOf throws and
     * the exception is swallowed.
     */
    DsApiEnums.UserNotificationPriorityEnum getPriority() {
      DsApiEnums.UserNotificationPriorityEnum prio = null;
      try {
        prio = DsApiEnums.UserNotificationPriorityEnum.valueOf(priority);
      } catch (Exception ignored) {}
      return prio;
    }

    /**
     * The id string must parse as a long, or NumberFormatException is thrown; other result types
     * are ignored, and adding the same result twice stores its id twice.
     */
    void addRecipient(DsApiTypeAheadResult result) {
      switch (result.getType()) {
        case User:
          userIds.add(Long.parseLong(result.id));
          break;
        case Group:
          groupIds.add(Long.parseLong(result.id));
          break;
        case Tag:
          tagIds.add(Long.parseLong(result.id));
          break;
        default:
          break;
      }
    }

    /**
     * Division ids are left as they are.
     */
    void clearRecipients() {
      userIds.clear();
      tagIds.clear();
      groupIds.clear();
    }

  }

}
