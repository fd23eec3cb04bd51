/*
 * Robolectric tests of the saved-picture list: each test writes JPEGs into the app's picture
 * folder through Pictures, opens CreatedImageList with open(), then drives its grid with taps,
 * long presses and the dialogs these show. Thumbnails and pager pages load off the main thread, so
 * checks on their drawables go through Pictures.waitUntil, which also runs the main looper. list
 * and grid always belong to the latest open(), so a test that adds files must call open() again to
 * see them.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldarix.magicalselfiecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatedImageListTest {

    private Activity list;
    private GridView grid;

    /**
     * Builds a fresh activity on every call, so the grid lists the folder as it is at that moment.
     */
    private void open() {
        list = Robolectric.setupActivity(CreatedImageList.class);
        grid = list.findViewById(R.id.gvAllImage);
    }

    /**
     * The child index is taken as the adapter position, which holds while the grid shows from its
     * first row.
     */
    private View thumb(int row) {
        return grid.getChildAt(row).findViewById(R.id.ivThumb);
    }

    /** Long-presses a thumbnail and taps an entry of the action dialog. */
    private Dialog longPress(int row, int entry) {
        // The long press opens the action dialog; tapping an entry may replace it with another
        // dialog, such as the delete confirmation, which is why the latest dialog is read again
        // afterwards.
        thumb(row).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridShowsEveryJpgWithThumbnailNameAndSizeAndMakesAMissingFolder() throws Exception {
        open();
        assertTrue(Pictures.folder().isDirectory());
        assertEquals(0, grid.getAdapter().getCount());

        // a.jpg and b.JPG must both count while c.png must not, so the count of 2 shows that the
        // extension test ignores case and skips other types.
        Pictures.jpeg(new File(Pictures.folder(), "a.jpg"), 64, 48);
        Pictures.jpeg(new File(Pictures.folder(), "b.JPG"), 64, 48);
        Pictures.jpeg(new File(Pictures.folder(), "c.png"), 64, 48);
        open();
        assertEquals(2, grid.getAdapter().getCount());
        View row = grid.getChildAt(0);
        // The test does not fix the row order, so either name is accepted.
        assertTrue(((TextView) row.findViewById(R.id.tvName)).getText().toString().matches("a\\.jpg|b\\.JPG"));
        assertFalse(((TextView) row.findViewById(R.id.tvSize)).getText().toString().isEmpty());
        Pictures.waitUntil(() -> ((ImageView) thumb(0)).getDrawable() != null);
    }

    @Test
    public void tappingAThumbnailOpensThePagerAtItWhichSwipesToTheOthers() throws Exception {
        Pictures.jpeg(new File(Pictures.folder(), "a.jpg"), 64, 48);
        Pictures.jpeg(new File(Pictures.folder(), "b.jpg"), 64, 48);
        open();
        // Tapping row 1 must start the pager for a result, with request code 1234.
        thumb(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1234, started.requestCode);
        Intent intent = started.intent;
        assertEquals(EditPhotoPagerActivity.class.getName(), intent.getComponent().getClassName());

        // The intent is replayed into a real EditPhotoPagerActivity to prove it carries both the
        // file list and the start index: item 1 of 2.
        Activity pagerActivity = Robolectric.buildActivity(EditPhotoPagerActivity.class, intent).setup().get();
        ViewPager pager = pagerActivity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(0);
        // Idling the main looper lets the page change finish before it is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // Both pages must be laid out and each must get its picture, which arrives from a
        // background load.
        Pictures.waitUntil(() -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void deleteAsksWithNameAndSizeThenDeletesOnOkAndKeepsAllOnCancel() throws Exception {
        File picture = Pictures.jpeg(new File(Pictures.folder(), "a.jpg"), 64, 48);
        open();
        Dialog confirm = longPress(0, R.id.rlDeleteImage);
        assertEquals("Delete a.jpg?", ((TextView) confirm.findViewById(R.id.tv_file_name)).getText());
        assertFalse(((TextView) confirm.findViewById(R.id.tv_file_size)).getText().toString().isEmpty());
        // Cancel must leave both the file and its row.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertTrue(picture.exists());
        assertEquals(1, grid.getAdapter().getCount());

        // A second long press is needed because the first dialog has closed; this time Delete
        // removes the file, shows the success toast and drops the row.
        longPress(0, R.id.rlDeleteImage).findViewById(R.id.btn_delete).performClick();
        assertFalse(picture.exists());
        assertEquals(list.getString(R.string.toast_image_is_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aFailedDeleteKeepsTheRow() throws Exception {
        // A folder named album.jpg with a file inside passes the .jpg filter, but File.delete
        // fails on a folder that is not empty, which drives the failure path: the error toast,
        // with the row kept.
        File album = new File(Pictures.folder(), "album.jpg");
        Pictures.jpeg(new File(album, "inside.jpg"), 8, 8);
        open();
        longPress(0, R.id.rlDeleteImage).findViewById(R.id.btn_delete).performClick();
        assertEquals(list.getString(R.string.toast_Image_is_not_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void shareSendsThePictureThroughAChooser() throws Exception {
        File picture = Pictures.jpeg(new File(Pictures.folder(), "a.jpg"), 64, 48);
        open();
        longPress(0, R.id.rlShareImage);
        // The chooser wraps the ACTION_SEND intent, whose stream is the picture's file Uri and
        // whose subject and text come from string resources.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(list.getString(R.string.share_subject_text), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(list.getString(R.string.share_extra_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void liftingTheFingerAfterALongPressOpensNoPager() throws Exception {
        Pictures.jpeg(new File(Pictures.folder(), "a.jpg"), 64, 48);
        open();
        View thumb = thumb(0);
        // A down event, then a one-second idle, which is longer than the platform's long-press
        // timeout, so the long press fires and shows its dialog; the up event that follows must
        // not also count as a tap that starts the pager.
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
