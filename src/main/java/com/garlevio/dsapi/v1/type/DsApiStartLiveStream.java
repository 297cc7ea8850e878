/*
 * Plain holder for live stream connection values and a record flag.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiStartLiveStream {

    public String host;

    public String token;

    public String id;

    public String streamName;

    public boolean record;
}
