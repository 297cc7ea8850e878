/*
 * One choice of a survey question, with a description, images and a free-form flag.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiOption {
    public long optionId;
    public long displayOrder;
    public String text;
    public String description;
    public boolean isFreeForm;
    public HashMap<String, DsApiImageInfo> images;
}
