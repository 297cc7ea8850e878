/*
 * The user's scheduling times and days, both as lists of strings.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserScheduleSettings {
    public ArrayList<String> times;
    public ArrayList<String> days;
}
