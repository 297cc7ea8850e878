/*
 * The character limit of share comments on one provider.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostShareCommentRules {
    public String provider;
    public int shareMaxCharacterLimit;
}
