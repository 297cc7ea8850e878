/*
 * Also carries the device id and the signed-in user's full record.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

/**
 * A successful sign-in: the access token with its expiration, and what renews it.
 */
public class DsApiLogin {
    public String token;
    public Date expiration;
    public String refreshToken;
    public String deviceId;
    public DsApiUser user;
}
