/*
 * Holds the short URL that a shortening call returned.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiShortenUrl {
    public String shortUrl;
}
