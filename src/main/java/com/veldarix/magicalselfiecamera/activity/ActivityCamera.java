/*
 * Runs the selfie screen. onResume picks and opens a camera and feeds its preview into a
 * GPUImageView, and onPause releases it; the two must stay paired because the camera field is null
 * between them. The filter button toggles a bar of tiles, and a tile tap records currentPos,
 * builds that filter and hands it to the preview with a FilterAdjuster that the seek bar drives.
 * Capture goes through takePicture to onPictureTaken, which rebuilds the chosen filter at the seek
 * bar's current strength, so saving depends on currentPos, the bar's progress and cameraInfo still
 * describing the opened camera.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarix.magicalselfiecamera.R;
import com.veldarix.magicalselfiecamera.sample.GPUImageFilterTools;
import com.veldarix.magicalselfiecamera.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Selfie camera: the front camera's preview through the chosen filter. Capture saves the picture,
 * upright and filtered at full size, into Pictures/<app_name> and opens the list.
 */
public class ActivityCamera extends Activity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, Camera.PictureCallback {

    /** The filter bar's 45 tile images, the gallery's own. */
    static final int[] fxs = ActivityGallery.fxs;

    private GPUImageView gpuImageView;
    private SeekBar mAdjusterSeekBar;
    private Camera camera;
    /**
     * Refilled by every getCameraInfo call. After onResume it describes the opened camera, and
     * onPictureTaken reads its orientation.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /*Filters*/
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Holds every FilterType in declaration order, so filters.get(i) belongs to tile i and to
     * FilterList.names.get(i).
     */
    private final GPUImageFilterTools.FilterList filterList = GPUImageFilterTools.getFilter();
    /**
     * Rebuilt by each setupFxs call, with tile i at index i. A tile click clears every entry
     * before selecting its own.
     */
    ArrayList<LinearLayout> selectedViewList;
    /** The 0-based index of the chosen filter tile, -1 while none is chosen. */
    int currentPos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        gpuImageView = new GPUImageView(this);
        ((FrameLayout) findViewById(R.id.flMainGPUImage)).addView(gpuImageView);
        mAdjusterSeekBar = findViewById(R.id.seekBar);
        mAdjusterSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.button_choose_filter).setOnClickListener(this);
        findViewById(R.id.button_capture).setOnClickListener(this);
    }

    /** Opens the first front camera, or the first camera where none faces front. */
    @Override
    protected void onResume() {
        super.onResume();
        int cameraId = 0;
        // Walks from the highest index down and overwrites cameraId at each front camera, so the
        // lowest-indexed front camera wins; with no front camera cameraId stays 0. With a back
        // camera at 0 and a front one at 1, the loop ends with cameraId 1.
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        // After the loop cameraInfo holds camera 0's data, so it is read again for the chosen id.
        // In the example with the front camera at 1, this makes the preview and the saved picture
        // use the front camera's orientation.
        Camera.getCameraInfo(cameraId, cameraInfo);
        camera = Camera.open(cameraId);
        // A front camera's preview is mirrored, as a mirror shows the user.
        gpuImageView.setUpCamera(camera, cameraInfo.orientation,
                cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, false);
    }

    @Override
    protected void onPause() {
        // Releasing lets the next onResume open the camera again. The field stays null until that
        // happens.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_choose_filter:
                // The tiles are rebuilt only when the bar is being shown. Hiding it leaves the old
                // tiles in place until the next show replaces them.
                final View filterView = findViewById(R.id.fx_bar);
                if (filterView.getVisibility() == View.VISIBLE) {
                    filterView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_hide));
                    filterView.setVisibility(View.GONE);
                } else {
                    filterView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left));
                    filterView.setVisibility(View.VISIBLE);
                    setupFxs();
                }
                break;

            case R.id.button_capture:
                // No shutter or raw callback is passed, so only the JPEG arrives, in this
                // activity's onPictureTaken.
                camera.takePicture(null, null, this);
                break;
        }
    }

    /** Rebuilds the 45 filter tiles and restores the highlight of the chosen one. */
    private void setupFxs() {
        final LinearLayout linearLayout = findViewById(R.id.fx_bar_container);
        linearLayout.removeAllViews();
        selectedViewList = new ArrayList<LinearLayout>();
        // The 45 is fixed here and must match the FilterType count, fxs and FilterList.names,
        // because all three are read by i.
        for (int i = 0; i < 45; i++) {
            final int position = i;
            final LinearLayout linearSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.item_fx, linearLayout, false);
            linearSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Kept across bar rebuilds so setupFxs can re-highlight this tile.
                    // createChosenFilter and onPictureTaken also read it.
                    currentPos = position;
                    for (LinearLayout layout : selectedViewList) {
                        layout.setSelected(false);
                    }
                    linearSelect.setSelected(true);
                    final View filterView = findViewById(R.id.fx_bar);
                    filterView.setAnimation(AnimationUtils.loadAnimation(
                            ActivityCamera.this, R.anim.slide_right_hide));
                    filterView.setVisibility(View.GONE);
                    switchFilterTo(createChosenFilter());
                }
            });
            ((ImageView) linearSelect.findViewById(R.id.list_item_img)).setImageResource(fxs[i]);
            final TextView name = linearSelect.findViewById(R.id.list_item_txt);
            name.setText(GPUImageFilterTools.FilterList.names.get(i));
            Utility.setFont(this, name);
            linearLayout.addView(linearSelect);
            selectedViewList.add(linearSelect);
        }
        // The tiles are new views with no selection, so the earlier choice is highlighted again
        // here.
        if (currentPos >= 0) {
            selectedViewList.get(currentPos).setSelected(true);
        }
    }

    private GPUImageFilter createChosenFilter() {
        // Needs currentPos to be 0 or more. Each call returns a new filter with the library's
        // default parameters, so its strength has to be set afterwards.
        return GPUImageFilterTools.createFilterForType(this, filterList.filters.get(currentPos));
    }

    /** Every filter switch restarts at strength 20, as in the gallery. */
    private void switchFilterTo(final GPUImageFilter filter) {
        gpuImageView.setFilter(filter);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        mAdjusterSeekBar.setVisibility(View.VISIBLE);
        // The parameter is set directly as well as through setProgress, because the seek bar
        // reports no change when it already sits at 20. For Contrast, 20 gives 2.0 * 20 / 100 =
        // 0.4.
        mFilterAdjuster.adjust(20);
        mAdjusterSeekBar.setProgress(20);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        // Null until the first filter is chosen. The redraw is requested either way.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        gpuImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * Turns the JPEG upright, filters it off-screen at full size (with a filter of its own, which
     * GPUImage destroys), writes IMG_<millis>.jpg (JPEG 90), scans it and opens the list.
     */
    @Override
    public void onPictureTaken(final byte[] data, final Camera cam) {
        final Bitmap taken = BitmapFactory.decodeByteArray(data, 0, data.length);
        final Matrix matrix = new Matrix();
        // Only rotation is applied. The preview's mirroring is not applied to the saved picture.
        // With the front camera at 270 degrees, a 64x48 JPEG becomes 48x64.
        matrix.postRotate(cameraInfo.orientation);
        Bitmap bmp = Bitmap.createBitmap(taken, 0, 0, taken.getWidth(), taken.getHeight(),
                matrix, true);
        // Without a chosen filter, the rotated picture is saved unfiltered. The strength comes
        // from the seek bar's current progress, so the saved picture matches the preview.
        if (currentPos >= 0) {
            final GPUImageFilter filter = createChosenFilter();
            new GPUImageFilterTools.FilterAdjuster(filter).adjust(mAdjusterSeekBar.getProgress());
            final GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(filter);
            bmp = gpuImage.getBitmapWithFilterApplied(bmp);
        }

        final File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        // The result is ignored. An existing folder is fine, and a folder that could not be made
        // surfaces as an exception when the file is opened below.
        folder.mkdirs();
        final File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed write, the code still scans the path and opens the list.
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
        }
        // Registers the new file with the media scanner so media providers index it.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);

        Intent i = new Intent(this, CreatedImageList.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        overridePendingTransition(0, 0);
        // Finishing the activity runs onPause, which releases the camera.
        finish();
    }
}
