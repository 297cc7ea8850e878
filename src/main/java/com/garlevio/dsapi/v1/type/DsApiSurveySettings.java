/*
 * A survey's points, its anonymity, and whether answers can change once it is complete.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSurveySettings {
    public int pointsAwarded;
    public boolean isAnonymous;
    public boolean isEditableAfterComplete;
}
