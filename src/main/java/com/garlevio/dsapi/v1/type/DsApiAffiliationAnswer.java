/*
 * A user's answer to an affiliation question, with its score.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiAffiliationAnswer {
    public long answerId;
    public double score;
    public String answer;
    public String freeText;
    public boolean declineToAnswer;
    public long position;
}
