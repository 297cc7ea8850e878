/*
 * The disclosure text for sharing to one provider; the provider string is read as a
 * ChannelTypeEnum only when it is an exact constant name.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostShareDisclosure {
    public String shareDisclosureText;
    public String provider;
    public String providerDisplayName;

    /**
     * A null or unknown provider gives null.
     */
    public DsApiEnums.ChannelTypeEnum getProvider() {
        try {
            return DsApiEnums.ChannelTypeEnum.valueOf(provider);
        } catch (Exception e) {
            return null;
        }
    }
}
