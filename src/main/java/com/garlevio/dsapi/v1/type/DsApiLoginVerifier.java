/*
 * Holds the single token string of a login verification.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLoginVerifier {
    public String token;
}
