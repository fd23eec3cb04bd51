/*
 * Stand-in for the GPU under Robolectric (no GPU on the host): an off-screen PixelBuffer that never
 * touches EGL and hands back the picture its renderer was given (see ShadowGPUImageRenderer),
 * scaled to the buffer's size and unfiltered. Registered in src/test/resources/robolectric.properties.
 */
package com.veldarix.magicalselfiecamera.stubs;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

@Implements(PixelBuffer.class)
public class ShadowPixelBuffer {

    private int width;
    private int height;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(final GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected Bitmap getBitmap() {
        final ShadowGPUImageRenderer shadow = Shadow.extract(renderer);
        // Unlike the real getBitmap, which renders a frame and reads back its pixels, this only
        // scales the recorded picture, so setImageBitmap must have run first.
        return Bitmap.createScaledBitmap(shadow.bitmap, width, height, true);
    }

    @Implementation
    protected void destroy() {
    }
}
