/*
 * Identifies an attached document by string id, file name and MIME type; no serialVersionUID is
 * declared, so changing the fields changes the derived one.
 */
package com.garlevio.dsapi.v1.type;

import java.io.Serializable;

/**
 * A document attached to a post or broadcast. Serializable because the posts' parcels carry their
 * document lists as one serializable value.
 */
public class DsApiDocumentInfo implements Serializable {
    public String id;
    public String fileName;
    public String mimeType;
}
