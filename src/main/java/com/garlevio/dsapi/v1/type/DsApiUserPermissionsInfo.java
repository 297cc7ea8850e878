package com.garlevio.dsapi.v1.type;

/**
 * Declares no fields: no code reads any.
 */
public class DsApiUserPermissionsInfo {
}
