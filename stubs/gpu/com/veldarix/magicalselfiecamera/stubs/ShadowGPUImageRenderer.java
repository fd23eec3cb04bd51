/*
 * Stand-in for the GPU under Robolectric (no GPU on the host): records the picture handed to
 * GPUImageRenderer#setImageBitmap and calls through, so that ShadowPixelBuffer can hand it back.
 * Registered in src/test/resources/robolectric.properties.
 */
package com.veldarix.magicalselfiecamera.stubs;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(GPUImageRenderer.class)
public class ShadowGPUImageRenderer {

    @RealObject
    private GPUImageRenderer realRenderer;
    /**
     * Set only by setImageBitmap and null until then; ShadowPixelBuffer.getBitmap reads this
     * picture instead of rendering one.
     */
    public Bitmap bitmap;

    @Implementation
    protected void setImageBitmap(final Bitmap bitmap, final boolean recycle) {
        this.bitmap = bitmap;
        reflector(RendererReflector.class, realRenderer).setImageBitmap(bitmap, recycle);
    }

    @ForType(GPUImageRenderer.class)
    interface RendererReflector {
        @Direct
        void setImageBitmap(Bitmap bitmap, boolean recycle);
    }
}
