/*
 * One reaction a provider offers, with its label; the type string maps to ProviderReactionTypeEnum
 * only when it is an exact constant name.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiProviderReaction {
    public String reactionType;
    public String displayText;

    /**
     * A null or unknown type gives null.
     */
    public DsApiEnums.ProviderReactionTypeEnum getReactionType() {
        try {
            return DsApiEnums.ProviderReactionTypeEnum.valueOf(reactionType);
        } catch (Exception e) {
            return null;
        }
    }
}
