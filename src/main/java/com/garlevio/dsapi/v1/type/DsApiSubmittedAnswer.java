/*
 * An answer being sent: the chosen option id and any free-form text.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSubmittedAnswer {
    public long optionId;
    public String freeFormText;
}
