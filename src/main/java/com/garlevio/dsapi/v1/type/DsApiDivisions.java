/*
 * Holds a list of divisions and the flags and prompt that control how the user selects a division.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiDivisions
{
    public ArrayList<DsApiDivision> divisions;
    public boolean allowMultipleDivisions;
    public boolean requireUserDivisionSelection;
    public boolean showUserDivisionSelection;
    public String prompt;

    public DsApiDivisions()
    {
    }
}
