/*
 * Holds survey notification data with the survey type kept as raw text; getType parses that text
 * into SurveyType and setType stores a constant's name.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiNotificationSurvey {

  public HashMap<String, DsApiImageInfo> images;
  public long surveyId;
  public String title;
  public String type;

  public DsApiEnums.SurveyType getType() {
    DsApiEnums.SurveyType result = null;
    // Any exception from valueOf is swallowed, so a null or unrecognized type yields null.
    try {
      result = DsApiEnums.SurveyType.valueOf(type);
    } catch (Exception ignored) {
    }
    return result;
  }

  public void setType(DsApiEnums.SurveyType value) {
    this.type = value.toString();
  }

}
