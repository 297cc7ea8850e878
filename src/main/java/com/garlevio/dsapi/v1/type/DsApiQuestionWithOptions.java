/*
 * A survey question with its options; getType turns the type string into a SurveyQuestionTypeEnum,
 * and an unknown type reads as null, which callers must handle.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiQuestionWithOptions {
    public long id;
    public String text;
    public String type;
    public boolean isOptional;
    public ArrayList<DsApiOption> options;

    /**
     * A null or unknown type gives null.
     */
    public DsApiEnums.SurveyQuestionTypeEnum getType() {
        try {
            return DsApiEnums.SurveyQuestionTypeEnum.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }
}
