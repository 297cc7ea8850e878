/*
 * Holds a failure's code string and optional JSON details; the one constructor sets only the code
 * and leaves data null.
 */
package com.garlevio.dsapi.v1;

import com.google.gson.JsonObject;

/**
 * An error reported by the API, or made up on the client for a failure it detects itself. data is
 * the JSON object some errors carry, e.g. the texts of the member usage compliance gate.
 */
public class DsApiError {
    public String code;
    public JsonObject data;

    public DsApiError(String code) {
        this.code = code;
    }
}
