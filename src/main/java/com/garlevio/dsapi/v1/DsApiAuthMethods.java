/*
 * Calls the login service's director endpoints to find a community, sending every request as a GET
 * through DsApiMethods.send. The base URL comes from the login URL in DsApiSettings' API
 * configuration, and the response is read as a DsApiAuthGetSphere.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;

/**
 * The login service (DsApiCustomization.Settings.getLoginUrl): finds a community by its name or
 * code, by an e-mail address's domain, or by its id.
 */
public class DsApiAuthMethods {

    /**
     * Only static calls are offered, so no instances can be made.
     */
    private DsApiAuthMethods() {
    }

    public static DsApiResponse<DsApiAuthGetSphere> getDirectorMatch(String match) {
        return get("director/match" + DsApiMethods.query("match", match));
    }

    public static DsApiResponse<DsApiAuthGetSphere> getDirectorGetByEmailDomain(String email) {
        return get("director/getByEmailDomain" + DsApiMethods.query("email", email));
    }

    public static DsApiResponse<DsApiAuthGetSphere> getDirectorGetById(long id) {
        return get("director/getById" + DsApiMethods.query("id", id));
    }

    private static DsApiResponse<DsApiAuthGetSphere> get(String path) {
        // The path is joined to the login URL with a "/", so the login URL itself should not end
        // in a slash.
        return DsApiMethods.send("GET", DsApiSettings.getInstance().getApiConfig().getLoginUrl() + "/" + path, null, null, DsApiAuthGetSphere.class);
    }
}
