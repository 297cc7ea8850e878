package com.garlevio.dsapi.v1.type;

/**
 * The result of a call that returns nothing but its success.
 */
public class DsApiSuccess {
}
