/*
 * Drives the camera screen from the home button under Robolectric. With two fake cameras
 * registered, the front one must open with its orientation and the first tile must put Contrast on
 * the preview. Capture must then save a rotated picture and open the list, and pausing must
 * release the camera. A shadow replaces takePicture so that a real JPEG reaches the activity.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.veldarix.magicalselfiecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityCameraTest.JpegCamera.class)
public class ActivityCameraTest {

    /** Hands the JPEG callback a 64x48 picture (Robolectric's hands 0 bytes). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Runs the JPEG callback at once on the calling thread, so the save is done and the list
         * started by the time the capture click returns.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /**
     * Registers a camera with ShadowCamera so that getNumberOfCameras and getCameraInfo report it.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void homeCameraButtonPreviewsTheFrontCameraAndSavesAFilteredUprightPicture() {
        // The front camera is at index 1, so the downward search in onResume must choose 1 over 0.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Activity home = Robolectric.setupActivity(ActivityMain.class);
        home.findViewById(R.id.button_camera).performClick();
        ActivityController<ActivityCamera> controller =
                Robolectric.buildActivity(ActivityCamera.class, shadowOf(home).getNextStartedActivity()).setup();
        ActivityCamera camera = controller.get();

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        GPUImageView preview = (GPUImageView) ((ViewGroup) camera.findViewById(R.id.flMainGPUImage)).getChildAt(0);
        GPUImageRenderer renderer = preview.getGPUImage().getRenderer();
        assertEquals(Rotation.ROTATION_270, renderer.getRotation());
        // Either flip is accepted, since the renderer decides which axis mirrors a 270-degree
        // front preview.
        assertTrue(renderer.isFlippedHorizontally() || renderer.isFlippedVertically());

        camera.findViewById(R.id.button_choose_filter).performClick();
        ((ViewGroup) camera.findViewById(R.id.fx_bar_container)).getChildAt(0).performClick();
        assertTrue(preview.getFilter() instanceof GPUImageContrastFilter);

        camera.findViewById(R.id.button_capture).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(CreatedImageList.class.getName(), next.getComponent().getClassName());
        // The 64x48 capture turned by the front camera's 270 degrees, with width and height
        // swapped.
        assertEquals("48x64", Pictures.savedSize());

        // Read before pausing, because onPause sets the field to null after releasing the camera.
        ShadowCamera opened = Shadow.extract(ReflectionHelpers.getField(camera, "camera"));
        controller.pause();
        assertTrue(opened.isReleased());
    }
}
