/*
 * Public fields only; an answer names its question and its chosen option by id.
 */
package com.garlevio.dsapi.v1.type;

/**
 * A saved answer to one survey question.
 */
public class DsApiAnswer {
    public long questionId;
    public long optionId;
    public int displayOrder;
    public String text;
    public boolean isFreeForm;
}
