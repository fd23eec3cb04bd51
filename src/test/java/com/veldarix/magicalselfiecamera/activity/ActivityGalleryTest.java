/*
 * Tests the gallery editor under Robolectric through its pick request, filter bar, seek bar and
 * its save and list buttons. JUnit makes a new instance per test, so each test gets a fresh
 * gallery already waiting on its first ACTION_PICK. pick answers that request with a JPEG it
 * writes into a new MediaStore row. Tests that save poll until the list is started rather than
 * expecting it within the click.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldarix.magicalselfiecamera.R;
import com.veldarix.magicalselfiecamera.sample.GPUImageFilterTools;
import com.veldarix.magicalselfiecamera.stubs.ShadowGPUImageRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {

    /**
     * Created in the field initializer, which runs once per test under the Robolectric runner.
     */
    private final Activity gallery = Robolectric.setupActivity(ActivityGallery.class);
    private final ShadowActivity shadow = shadowOf(gallery);

    /** The picker returns a JPEG that the test makes in the MediaStore. */
    private File pick(String type) throws Exception {
        // The row's DATA column gives the path the JPEG is written to, so the MediaStore entry and
        // the file agree. The type argument is passed on in the result, and null leaves the type
        // unset.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = gallery.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = gallery.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File picture = Pictures.jpeg(new File(cursor.getString(0)), 64, 48);
        cursor.close();
        // The gallery's pending pick request. Asserting its action checks that the editor asked
        // for ACTION_PICK.
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setDataAndType(uri, type));
        return picture;
    }

    private GPUImageView view() {
        return (GPUImageView) ((FrameLayout) gallery.findViewById(R.id.flMainGPUImage)).getChildAt(0);
    }

    private ViewGroup openBar() {
        gallery.findViewById(R.id.button_choose_filter).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.fx_bar).getVisibility());
        return gallery.findViewById(R.id.fx_bar_container);
    }

    @Test
    public void cancellingTheFirstPickClosesTheEditor() {
        // Cancelling the first request, before any picture is shown, must finish the gallery.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pickedPictureShowsAndCancellingALaterPickKeepsIt() throws Exception {
        pick(null);
        final ShadowGPUImageRenderer renderer = Shadow.extract(view().getGPUImage().getRenderer());
        // The picture reaches the renderer asynchronously, so the test polls for it. The check w*3
        // == h*4 holds for the 64x48 picture, since 192 == 192.
        Pictures.waitUntil(() -> renderer.bitmap != null);
        assertEquals(renderer.bitmap.getWidth() * 3, renderer.bitmap.getHeight() * 4);

        gallery.findViewById(R.id.btnLibray).performClick();
        // A later cancel must leave the shown picture in place and keep the editor open.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(gallery.isFinishing());
        assertNotNull(view());
    }

    @Test
    public void filterBarAppliesTheTappedFilterAndKeepsItsHighlight() throws Exception {
        pick(null);
        ViewGroup bar = openBar();
        // Checks the last tile, index 44, against the names and against the image list the camera
        // screen shares, so an off-by-one shows at the end.
        assertEquals(45, bar.getChildCount());
        assertEquals(GPUImageFilterTools.FilterList.names.get(44),
                ((TextView) bar.getChildAt(44).findViewById(R.id.list_item_txt)).getText());
        assertEquals(ActivityCamera.fxs[44], shadowOf(((ImageView) bar.getChildAt(44)
                .findViewById(R.id.list_item_img)).getDrawable()).getCreatedFromResId());

        // Tile 2 is BRIGHTNESS in enum order. Tapping it must also hide the bar.
        bar.getChildAt(2).performClick();
        assertEquals(View.GONE, gallery.findViewById(R.id.fx_bar).getVisibility());
        assertTrue(view().getFilter() instanceof GPUImageBrightnessFilter);

        bar = openBar();
        // After reopening, only the earlier choice is highlighted on the rebuilt tiles.
        for (int i = 0; i < 45; i++) {
            assertEquals(i == 2, bar.getChildAt(i).isSelected());
        }
        gallery.findViewById(R.id.button_choose_filter).performClick();
        assertEquals(View.GONE, gallery.findViewById(R.id.fx_bar).getVisibility());
    }

    @Test
    public void seekBarShowsAtTwentyAndSetsTheStrength() throws Exception {
        pick(null);
        SeekBar seekBar = gallery.findViewById(R.id.seekBar);
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
        openBar().getChildAt(0).performClick();
        GPUImageContrastFilter contrast = (GPUImageContrastFilter) view().getFilter();
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(20, seekBar.getProgress());
        // 20 percent of Contrast's 0 to 2 range is 0.4. Moving the bar to 100 reaches 2.0 through
        // the listener.
        assertEquals(0.4f, (float) ReflectionHelpers.getField(contrast, "contrast"), 1e-6);
        seekBar.setProgress(100);
        assertEquals(2.0f, (float) ReflectionHelpers.getField(contrast, "contrast"), 1e-6);
    }

    private void saveAndWaitForList() throws InterruptedException {
        gallery.findViewById(R.id.button_save).performClick();
        // peek leaves the intent in place so the assertion below can take it.
        Pictures.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(CreatedImageList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWritesTheUprightPictureAtFullSizeAndOpensTheList() throws Exception {
        // Tags the picked 64x48 file with ROTATE_90, so the save must turn it to 48x64.
        ExifInterface exif = new ExifInterface(pick(null).getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        saveAndWaitForList();
        assertEquals("48x64", Pictures.savedSize());
    }

    @Test
    public void saveWithAFilterRendersAtFullSize() throws Exception {
        pick(null);
        // Tile 5 is EMBOSS. The filtered save must keep the picture's own 64x48 size.
        openBar().getChildAt(5).performClick();
        saveAndWaitForList();
        assertEquals("64x48", Pictures.savedSize());
    }

    @Test
    public void listButtonOpensTheListAndClosesTheEditor() throws Exception {
        pick(null);
        gallery.findViewById(R.id.img_list).performClick();
        assertEquals(CreatedImageList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void savingAPickWithATypeWritesNoFileFromAnEmptyPath() throws Exception {
        // With a MIME type in the result, the save writes nothing into the folder, yet the list
        // still opens.
        pick("image/jpeg");
        saveAndWaitForList();
        File[] saved = Pictures.folder().listFiles();
        assertTrue(saved == null || saved.length == 0);
    }

    @Test
    public void aPickWithNoMediaStoreRowKeepsTheEditorOpen() {
        // Media id 99 was never inserted, so the query finds no row. The editor must stay open
        // with its view.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertNotNull(view());
    }
}
