/*
 * A postal address: two mailing lines, city, state or province, postal code and country code.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserAddress {
    public String city;
    public String mailingAddress2;
    public String countryCode;
    public String mailingAddress1;
    public String postalCode;
    public String stateProvince;
}
