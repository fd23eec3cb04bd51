/*
 * Stand-in for the device under Robolectric: reports OpenGL ES 2.0, which GPUImageView's
 * constructor requires. Registered in src/test/resources/robolectric.properties.
 */
package com.veldarix.magicalselfiecamera.stubs;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowOpenGlEs2ActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        final ConfigurationInfo info = new ConfigurationInfo();
        // Always this value whatever the host; the real call reports the device's own OpenGL ES
        // support.
        info.reqGlEsVersion = 0x20000;
        return info;
    }
}
