/*
 * Plain public fields, filled from the login service's reply.
 */
package com.garlevio.dsapi.v1.type;

/**
 * A community as the login service finds it: its id, name and the API host that serves it.
 */
public class DsApiAuthGetSphere {
    public long id;
    public String name;
    public String hostName;
}
