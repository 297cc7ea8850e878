/*
 * Wraps a list of survey answers under the field answers.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiAnswers {
    public ArrayList<DsApiAnswer> answers;
}
