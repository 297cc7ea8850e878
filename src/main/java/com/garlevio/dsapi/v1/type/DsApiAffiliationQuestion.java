/*
 * An affiliation question's text and type, and whether it is required and publicly visible.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiAffiliationQuestion {
    public int scorePosition;
    public long questionId;
    public boolean isPubliclyVisible;
    public String name;
    public String description;
    public String questionType;
    public boolean required;
}
