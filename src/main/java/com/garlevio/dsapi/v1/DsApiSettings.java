/*
 * Holds one shared, mutable set of values for the whole process, reached through getInstance: the
 * server setup and client identity set at start, and the community data (sphere, info, providers,
 * languages, divisions) stored after sign-in. getBaseUrl joins the configured URL format with the
 * hostname, so setHostname must come before calls that build URLs. setSphere also moves
 * communityId. clear wipes every field, after which getApiConfig falls back to the customization
 * again.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProviders;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide API settings: which server and community the calls go to, the client's identity,
 * and the community data loaded at sign-in.
 */
public class DsApiSettings {

    /**
     * Created lazily on the first getInstance and never replaced; clear empties it rather than
     * dropping it, so references kept by callers stay valid.
     */
    private static DsApiSettings instance;

    /**
     * Null means no override; getApiConfig then asks DsApiCustomization on every call, so changes
     * made there show through.
     */
    private DsApiCustomization.Settings apiConfig;
    private String userAgent;
    private String appPackage;
    private String clientId;
    private String clientSecret;
    /**
     * 0 until a community id or a sphere is set, and 0 again after clear.
     */
    private long communityId;
    private String hostname;
    private DsApiAuthGetSphere sphere;
    private DsApiCommunityInfo communityInfo;
    private DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo;
    private DsApiProviders providers;
    private List<DsApiLanguage> languages;
    private DsApiDivisions divisions;

    /**
     * Synchronized so that two threads racing on the first call still get the same object.
     */
    public static synchronized DsApiSettings getInstance() {
        if (instance == null) {
            instance = new DsApiSettings();
        }
        return instance;
    }

    /**
     * Until one is set, the customization's current settings are used.
     */
    public DsApiCustomization.Settings getApiConfig() {
        return apiConfig != null ? apiConfig : DsApiCustomization.getApiConfig();
    }

    public void setApiConfig(DsApiCustomization.Settings apiConfig) {
        this.apiConfig = apiConfig;
    }

    /**
     * The API root of the current community: the URL format with the hostname in it.
     */
    public String getBaseUrl() {
        // The URL format is applied with the hostname as its one argument, so the result follows
        // every later setHostname or setApiConfig.
        return String.format(getApiConfig().getUrlFormat(), hostname);
    }

    /**
     * The version is part of the user agent text, which is what the calls send.
     */
    public void setAppInfo(String appVersion, String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public DsApiAuthGetSphere getSphere() {
        return sphere;
    }

    /** The sphere is the community: its id is the community id. */
    public void setSphere(DsApiAuthGetSphere sphere) {
        this.sphere = sphere;
        // A null sphere clears the stored sphere but leaves the last community id in place.
        if (sphere != null) {
            communityId = sphere.id;
        }
    }

    public DsApiCommunityInfo getCommunityInfo() {
        return communityInfo;
    }

    public void setCommunityInfo(DsApiCommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }

    public DsApiPrivateMobileCommunityInfo getPrivateMobileCommunityInfo() {
        return privateMobileCommunityInfo;
    }

    public void setPrivateMobileCommunityInfo(DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo) {
        this.privateMobileCommunityInfo = privateMobileCommunityInfo;
    }

    public DsApiProviders getProviders() {
        return providers;
    }

    public void setProviders(DsApiProviders providers) {
        this.providers = providers;
    }

    public List<DsApiLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<DsApiLanguage> languages) {
        this.languages = languages;
    }

    public DsApiDivisions getDivisions() {
        return divisions;
    }

    public void setDivisions(DsApiDivisions divisions) {
        this.divisions = divisions;
    }

    /**
     * What the caches are refilled with after sign-in: the community's divisions, empty when none
     * are loaded.
     */
    public List<DsApiDivision> getCacheData() {
        // When divisions are loaded this is their own list, so changes to it reach the stored
        // data; otherwise each call returns a new empty list, and writes to it are lost.
        return divisions != null && divisions.divisions != null ? divisions.divisions : new ArrayList<DsApiDivision>();
    }

    /**
     * Forgets everything, the server and client identity included.
     */
    public void clear() {
        // Nulling apiConfig restores the fallback to DsApiCustomization rather than leaving no
        // config at all.
        apiConfig = null;
        userAgent = null;
        appPackage = null;
        clientId = null;
        clientSecret = null;
        communityId = 0;
        hostname = null;
        sphere = null;
        communityInfo = null;
        privateMobileCommunityInfo = null;
        providers = null;
        languages = null;
        divisions = null;
    }
}
