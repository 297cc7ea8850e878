package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPostStreamDefinitions {
    public ArrayList<DsApiPostStreamDefinition> streams;
}
