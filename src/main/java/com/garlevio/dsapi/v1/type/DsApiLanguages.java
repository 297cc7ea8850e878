/*
 * Wraps a list of languages under the field languages.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiLanguages {
    public ArrayList<DsApiLanguage> languages;
}
