/*
 * Checks the settings object: how getBaseUrl combines the installed customization's URL format
 * with the hostname, and what clear forgets. The After method reinstalls the default customization
 * and clears the settings, since both are process-wide.
 */
package com.garlevio.dsapi.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomizationImpl;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;

public class DsApiSettingsTest {

    private final DsApiSettings settings = DsApiSettings.getInstance();

    @After
    public void restore() {
        DsApiCustomization.setApiConfig(new DsApiCustomizationImpl());
        settings.clear();
    }

    @Test
    public void callsGoToTheInstalledServerAndTheCommunitysHost() {
        // The format's %s takes the hostname, so "acme" lands between the port and /v1. Then
        // settings.setApiConfig with the default customization switches getBaseUrl to the default
        // format, which wraps the same hostname in https. Both the static
        // DsApiCustomization.setApiConfig and the instance's setApiConfig change the format used.
        DsApiCustomization.setApiConfig(new DsApiCustomizationImpl() {
            @Override
            public String getUrlFormat() {
                return "http://127.0.0.1:8123/%s/v1";
            }
        });
        settings.setHostname("acme");
        assertEquals("http://127.0.0.1:8123/acme/v1", settings.getBaseUrl());

        settings.setApiConfig(new DsApiCustomizationImpl());
        assertEquals("https://acme/v1", settings.getBaseUrl());
    }

    @Test
    public void clearForgetsTheCommunity() {
        DsApiDivisions divisions = new DsApiDivisions();
        divisions.divisions = new ArrayList<>();
        divisions.divisions.add(new DsApiDivision());
        settings.setDivisions(divisions);
        settings.setCommunityInfo(new DsApiCommunityInfo());
        settings.setHostname("acme");
        settings.setCommunityId(7);
        assertEquals(1, settings.getCacheData().size());

        settings.clear();
        assertNull(settings.getCommunityInfo());
        assertNull(settings.getHostname());
        assertEquals(0, settings.getCommunityId());
        assertTrue(settings.getCacheData().isEmpty());
    }
}
