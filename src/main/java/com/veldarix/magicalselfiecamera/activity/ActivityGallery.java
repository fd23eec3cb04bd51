/*
 * Lets the user pick a photo from the system image picker, preview it in a GPUImageView with one
 * of 45 selectable filters whose strength a seek bar adjusts, and save the result as a JPEG in an
 * app-named folder under the public Pictures directory. Creating the screen launches the picker at
 * once, and onActivityResult passes the chosen image to handleImage, which builds a fresh preview
 * view and reapplies any current filter. The filter bar is rebuilt by setupFxs each time it opens.
 * A choice there flows through switchFilterTo into mFilter and mFilterAdjuster; the seek bar reads
 * the adjuster and saving reads the filter. Saving renders off the main thread and reports back
 * through handler, where message 0 opens the saved-image list and closes this screen and message 1
 * shows a failure toast. The list button shows a loaded interstitial first, and the ad's close
 * callback then does the navigation.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarix.magicalselfiecamera.R;
import com.veldarix.magicalselfiecamera.sample.GPUImageFilterTools;
import com.veldarix.magicalselfiecamera.utils.BitmapTools;
import com.veldarix.magicalselfiecamera.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

public class ActivityGallery extends Activity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, GPUImageView.OnPictureSavedListener {

    /**
     * Read by switchFilterTo: when true, each newly applied filter shows the seek bar and starts
     * it at 20; when false, the bar is hidden.
     */
    public static boolean seekBarViewForGallery = true;

    private FrameLayout flMainGpuImage;
    private Button btn_save, btn_List, btn_Library;
    private ImageButton btn_ChooseFilter;
    private SeekBar mAdjusterSeekBar;
    GPUImageView tempGpuImageView;
    /**
     * Id of the button whose action waits on the interstitial; onAdClosed reads it, and only
     * R.id.img_list leads anywhere in this class.
     */
    protected int id;

    /**
     * Forty-five thumbnail ids: fx_1 to fx_20 twice, then fx_1 to fx_5.
     */
    static final int[] fxs = new int[]{R.drawable.fx_1, R.drawable.fx_2, R.drawable.fx_3,
            R.drawable.fx_4, R.drawable.fx_5, R.drawable.fx_6, R.drawable.fx_7, R.drawable.fx_8,
            R.drawable.fx_9, R.drawable.fx_10, R.drawable.fx_11, R.drawable.fx_12, R.drawable.fx_13,
            R.drawable.fx_14, R.drawable.fx_15, R.drawable.fx_16, R.drawable.fx_17,
            R.drawable.fx_18, R.drawable.fx_19, R.drawable.fx_20, R.drawable.fx_1, R.drawable.fx_2,
            R.drawable.fx_3, R.drawable.fx_4, R.drawable.fx_5, R.drawable.fx_6, R.drawable.fx_7,
            R.drawable.fx_8, R.drawable.fx_9, R.drawable.fx_10, R.drawable.fx_11, R.drawable.fx_12,
            R.drawable.fx_13, R.drawable.fx_14, R.drawable.fx_15, R.drawable.fx_16,
            R.drawable.fx_17, R.drawable.fx_18, R.drawable.fx_19, R.drawable.fx_20,
            R.drawable.fx_1, R.drawable.fx_2, R.drawable.fx_3, R.drawable.fx_4, R.drawable.fx_5};

    /*chooser*/
    private static final int REQUEST_PICK_IMAGE = 1;

    /*Filters*/
    private GPUImageFilter mFilter;
    /**
     * Wraps mFilter so a seek bar value can set its parameter; it is null until the first filter
     * is applied and is replaced on every switchFilterTo.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Shared by both save paths; handler dismisses it when either a success or a failure message
     * arrives.
     */
    private ProgressDialog progress;
    /**
     * Highlight containers of the filter bar items in bar order, so index currentPos is the chosen
     * item.
     */
    ArrayList<LinearLayout> selectedViewList;
    /**
     * 0-based index of the last chosen filter, or -1 before any choice; it survives rebuilds of
     * the bar so the choice is highlighted again.
     */
    int currentPos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        bindView();
        // init opens the picker immediately, so the screen shows no picture until a result
        // arrives.
        init();
        addListener();
        loadAd();
        isFirstTime=true;
    }

    private void bindView() {

        flMainGpuImage = findViewById(R.id.flMainGPUImage);
        btn_ChooseFilter = findViewById(R.id.button_choose_filter);
        btn_save = findViewById(R.id.button_save);
        btn_List = findViewById(R.id.img_list);
        mAdjusterSeekBar = findViewById(R.id.seekBar);
        btn_Library = findViewById(R.id.btnLibray);

    }

    /**
     * Launches the system image picker under REQUEST_PICK_IMAGE; the Library button starts the
     * same request later.
     */
    private void init() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
    }

    private void addListener() {
        btn_ChooseFilter.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        mAdjusterSeekBar.setOnSeekBarChangeListener(this);
        btn_List.setOnClickListener(this);
        btn_Library.setOnClickListener(this);
    }

    /**
     * Loads the native banner and prepares an interstitial whose close listener completes a
     * navigation that onClick put off until the ad was dismissed.
     */
    public void loadAd() {
        NativeExpressAdView nAd = findViewById(R.id.adViewN);
        AdRequest request = new AdRequest.Builder().build();
        nAd.loadAd(request);

        /***admob Interstitial***/
        interstitial = new InterstitialAd(ActivityGallery.this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        /**Request for Ad**/
        AdRequest adRequest1 = new AdRequest.Builder().build();

        /**Load Interstitial Ad**/
        interstitial.loadAd(adRequest1);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only the list button hands its action to the ad, so any other id does nothing
                // when the ad closes.
                switch (id) {
                    case R.id.img_list:
                        loadImageList();
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the filter bar from scratch with 45 items, each wired to pass its filter to
     * listener and hide the bar. Item i carries tag i (1-based), while filters, names and
     * thumbnails are read at index i - 1; tapping the third item gives tag 3, currentPos 2 and
     * filterList.filters.get(2).
     */
    private void setupFxs(final GPUImageFilterTools.OnGpuImageFilterChosenListener listener) {
        final LinearLayout linearLayout = findViewById(R.id.fx_bar_container);
        // Clearing first keeps repeated openings from stacking duplicate items.
        linearLayout.removeAllViews();
        selectedViewList = new ArrayList<LinearLayout>();
        selectedViewList.clear();

        final GPUImageFilterTools.FilterList filterList = GPUImageFilterTools.getFilter();
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 1; i <= 45; i++) {
            final int position = i - 1;
            final View linearContainer = layoutInflater.inflate(R.layout.item_fx, null);
            final LinearLayout linearSelect = linearContainer.findViewById(R.id.list_container);
            linearLayout.setTag(i);
            linearContainer.setTag(i);
            linearContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The tag is 1-based, so one is subtracted to index selectedViewList.
                    currentPos = (Integer) v.getTag();
                    currentPos = currentPos - 1;
                    // All items are cleared before the tapped one is selected, so only one stays
                    // highlighted.
                    for (LinearLayout layout : selectedViewList) {
                        layout.setSelected(false);
                    }
                    linearSelect.setSelected(true);
                    final View filterView = findViewById(R.id.fx_bar);
                    filterView.setAnimation(AnimationUtils.loadAnimation(
                            ActivityGallery.this, R.anim.slide_right_hide));
                    filterView.setVisibility(View.GONE);
                    // Each tap creates a new filter instance from the type at this position rather
                    // than reusing mFilter.
                    listener.onGpuImageFilterChosenListener(GPUImageFilterTools.createFilterForType(
                            ActivityGallery.this, filterList.filters.get(position)));
                }
            });
            ((ImageView) linearContainer.findViewById(R.id.list_item_img)).setImageResource(ActivityCamera.fxs[i - 1]);
            ((TextView) linearContainer.findViewById(R.id.list_item_txt)).setText(GPUImageFilterTools.FilterList.names.get(i - 1));
            Utility.setFont(this, linearContainer.findViewById(R.id.list_item_txt));
            linearLayout.addView(linearContainer);
            selectedViewList.add(linearSelect);
        }

        // The bar was just rebuilt with nothing selected, so the previous choice is highlighted
        // again here.
        if (currentPos >= 0) {
            selectedViewList.get(currentPos).setSelected(true);
        }
    }

    /**
     * Shows the image chosen in the picker; closes the screen if the first pick is cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    handleImage(data);
                } else if (isFirstTime) {
                    finish();
                }
                // Cleared after the check, so only a cancelled first pick closes the screen;
                // cancelling a later Library pick keeps the current image.
                isFirstTime=false;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.img_list:
                id = R.id.img_list;
                // If the ad is not ready the list opens at once; otherwise navigation waits for
                // onAdClosed, which reads id.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadImageList();
                }
                break;

            case R.id.button_choose_filter:
                final View filterView = findViewById(R.id.fx_bar);
                // The button toggles the bar, and every opening rebuilds its items through
                // setupFxs.
                if (filterView.getVisibility() == View.VISIBLE) {
                    filterView.setAnimation(AnimationUtils.loadAnimation(
                            ActivityGallery.this, R.anim.slide_right_hide));
                    filterView.setVisibility(View.GONE);
                } else {
                    filterView.setAnimation(AnimationUtils.loadAnimation(
                            ActivityGallery.this, R.anim.slide_left));
                    filterView.setVisibility(View.VISIBLE);
                    setupFxs(new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
                        @Override
                        public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                            switchFilterTo(filter);
                        }
                    });
                }
                break;

            // Picks another image; handleImage then replaces the preview and keeps the current
            // filter.
            case R.id.btnLibray:
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
                break;

            case R.id.button_save:
                saveImage();
                break;

        }
    }

    /**
     * Opens the saved-image list without a transition and finishes this screen, so Back from the
     * list does not return here.
     */
    private void loadImageList() {
        Intent i = new Intent(this, CreatedImageList.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Used only after GPUImageView.saveToPictures: shows the progress dialog, then after a 1500 ms
     * sleep on a worker thread sends message 0 so handler moves on to the list.
     */
    private void startDialog() {
        progress = ProgressDialog.show(ActivityGallery.this, "", "Save Image...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1500);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Bound to the main thread that creates the activity, so save threads post their outcome here:
     * what 1 means failure and any other value means success.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the branch, so the dialog closes on either outcome.
            progress.dismiss();
            if (msg.what == 1) {
                Toast.makeText(ActivityGallery.this, "Save failed", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedBitmap = null;
            Intent i = new Intent(ActivityGallery.this, CreatedImageList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }
    };

    private InterstitialAd interstitial;
    /**
     * File behind the picked image, or null when the picker gave no file path; saveImage decodes
     * it on the first save.
     */
    private File selectedImageFile = null;
    /**
     * Decoded copy of selectedImageFile, cached between saves; handleImage and a successful save
     * reset it to null.
     */
    private Bitmap selectedBitmap = null;
    /**
     * True until the first picker result has been handled.
     */
    private boolean isFirstTime =true;

    /**
     * Callback of tempGpuImageView.saveToPictures; it shows the saved content URI.
     */
    @Override
    public void onPictureSaved(final Uri uri) {
        Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses a source: the cached bitmap, else a fresh decode of selectedImageFile, else the
     * preview view saves its own rendered output. The fileName built here is used only by the last
     * branch, because applyAndSave builds its own.
     */
    private void saveImage() {
        final String FOLDER = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.app_name);
        final File folder = new File(FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        final String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";

        if (selectedBitmap != null) {
            applyAndSave(selectedBitmap);
        } else {
            if (selectedImageFile != null) {
                // The decode is cached in selectedBitmap, so later saves of the same image skip
                // it.
                selectedBitmap = BitmapTools.checkBitmap(selectedImageFile.getAbsolutePath());
                applyAndSave(selectedBitmap);
            } else {
                tempGpuImageView.saveToPictures(getString(R.string.app_name),
                        fileName, this);
                startDialog();
            }
        }
    }

    /**
     * Writes bmp as a JPEG at quality 90, named IMG_ plus the current time in milliseconds,
     * filtered by mFilter when one is set, then asks the media scanner to index it. The main
     * thread only shows the dialog and creates the folder. Rendering, encoding and scanning run on
     * a new thread, which reports to handler as message 0 or 1.
     */
    private void applyAndSave(final Bitmap bmp) {

        final String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) +
                File.separator + getString(R.string.app_name);
        final String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";

        progress = ProgressDialog.show(ActivityGallery.this, "", "Save Image...");

        // Render and write the image on a background thread
        final File dest = new File(path);
        // mkdirs returns false when the folder already exists, and the result is not needed here.
        dest.mkdirs();
        new Thread(new Runnable() {
            public void run() {
                final File file = new File(path, fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    if (mFilter != null) {
                        // Filtering is done offscreen in a PixelBuffer sized to bmp, so the output
                        // has the bitmap's full width and height.
                        final GPUImageRenderer renderer = new GPUImageRenderer(mFilter);
                        renderer.setImageBitmap(bmp, false);
                        final PixelBuffer buffer = new PixelBuffer(bmp.getWidth(), bmp.getHeight());
                        buffer.setRenderer(renderer);
                        buffer.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();
                        // Releases the renderer's image and the offscreen buffer once the pixels
                        // are encoded.
                        renderer.deleteImage();
                        buffer.destroy();
                    } else {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();
                    }
                    // Scanning makes the new file visible to gallery apps; the completion callback
                    // does nothing.
                    MediaScannerConnection.scanFile(ActivityGallery.this,
                            new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(final String path, final Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed save keeps the editor open.
                    handler.sendEmptyMessage(1);
                    return;
                }
                // Reached only when no exception was thrown, since the catch returns.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Applies filter to the preview and builds a new adjuster for it. The guard ignores a null
     * filter once one is set, but accepts null while none is set. setProgress(20) fires
     * onProgressChanged only when the value changes, so adjust(20) is also called directly; with
     * the bar already at 20, the new filter would otherwise not be adjusted.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || filter != null) {
            mFilter = filter;
            tempGpuImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            if (seekBarViewForGallery == true) {
                mAdjusterSeekBar.setVisibility(View.VISIBLE);
                mFilterAdjuster.adjust(20);
                mAdjusterSeekBar.setProgress(20);
            } else {
                mAdjusterSeekBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        // mFilterAdjuster stays null until a filter is chosen, so earlier moves only re-render.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        // The filter parameter changed without a new image, so the view has to be asked to draw
        // again.
        tempGpuImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    // Show the picked image in a new GPUImageView
    private void handleImage(final Intent data) {
        // Reset so the next save decodes the newly picked file instead of the previous image.
        selectedBitmap = null;
        // Drops the old preview, because each picked image gets its own GPUImageView.
        flMainGpuImage.removeAllViews();

        if (tempGpuImageView != null) {
            tempGpuImageView.destroyDrawingCache();
        }
        tempGpuImageView = new GPUImageView(this);

        // Without a path selectedImageFile is null, so Save lets the GPUImageView save its own
        // output.
        final String path = getGalleryImagePath(data);
        // An empty path (the intent had a type, or there was no row) and a null path (no DATA
        // column) both end as null.
        selectedImageFile = path == null || path.isEmpty() ? null : new File(path);

        // Set image on Image view
        tempGpuImageView.setImage(data.getData());
        tempGpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        flMainGpuImage.addView(tempGpuImageView);
        // Reapply the current filter to the new view
        if (mFilter != null) {
            // Going through switchFilterTo resets the seek bar to 20 and gives the new view a new
            // adjuster.
            switchFilterTo(mFilter);
        }
    }


    /**
     * Reads the file path from the MediaStore DATA column only when the result intent has no type;
     * otherwise, or when the provider has no row, it returns "". A row may hold a null path.
     */
    private String getGalleryImagePath(final Intent data) {
        Uri selectedImage = data.getData();
        String path = "";
        if (data.getType() == null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // getColumnIndex returns -1 when the provider has no DATA column, and that case
                // yields null.
                path = columnIndex < 0 ? null : cursor.getString(columnIndex);
            }
            // The cursor is closed whether or not a row was read.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            path = "";
        }
        return path;
    }
}
