package com.garlevio.dsapi.v1.type;

import java.io.Serializable;

/**
 * Declares no fields: no code reads any. Serializable because the post's parcel carries its target
 * list as one serializable value.
 */
public class DsApiTargetOverview implements Serializable {
}
