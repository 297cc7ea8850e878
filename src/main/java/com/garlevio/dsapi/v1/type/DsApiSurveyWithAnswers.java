/*
 * A survey with its questions and the user's saved answers, which point back to questions by
 * questionId; status is a string read as SurveyStatusEnum by exact constant name, and
 * userCompleteDate records when the user completed it.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DsApiSurveyWithAnswers {
    public long id;
    public String title;
    public String description;
    public HashMap<String, DsApiImageInfo> images;
    public String status;
    public DsApiSurveySettings settings;
    public ArrayList<DsApiQuestionWithOptions> questions;
    public ArrayList<DsApiAnswer> answers;
    public Date userCompleteDate;

    /**
     * A null or unknown status gives null.
     */
    public DsApiEnums.SurveyStatusEnum getStatus() {
        try {
            return DsApiEnums.SurveyStatusEnum.valueOf(status);
        } catch (Exception e) {
            return null;
        }
    }
}
