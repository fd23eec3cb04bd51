/*
 * Robolectric tests of the home screen: each test starts ActivityMain, taps one button through
 * click() and checks which activity or page that tap started. The ad classes come from stubs/ads,
 * so any interstitial is already loaded and closes the moment it is shown, with no network.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.veldarix.magicalselfiecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own created and
     * resumed activity, and intents queued by one test never reach another.
     */
    private final Activity home = Robolectric.setupActivity(ActivityMain.class);

    /**
     * The click runs synchronously; getNextStartedActivity then takes the oldest queued intent off
     * the shadow's queue, so two clicks in a row each return their own intent, and null comes back
     * when nothing was started.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherOpensHomeWithHeaderButtonsAndAd() {
        Context context = RuntimeEnvironment.getApplication();
        // Taking the launcher intent from the package manager checks the manifest too: the test
        // fails if ActivityMain is not the launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ActivityMain.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
        assertEquals("Magical Selfie Camera", ((TextView) activity.findViewById(R.id.tvHeaderForSetting)).getText());
        for (int id : new int[]{R.id.button_gallery, R.id.button_camera, R.id.button_list,
                R.id.button_getmore, R.id.button_privacy}) {
            // Labels are checked only for being non-empty, not for their wording.
            assertFalse(((Button) activity.findViewById(id)).getText().toString().isEmpty());
        }
        assertTrue(activity.findViewById(R.id.adViewN) instanceof NativeExpressAdView);
    }

    @Test
    public void galleryOpensAfterTheInterstitialAndAtOnceWhenNoneIsLoaded() {
        // Tapped twice: both taps must reach the gallery whatever state the first tap leaves the
        // interstitial in, since the stub's show() clears its loaded flag.
        assertEquals(ActivityGallery.class.getName(), click(R.id.button_gallery).getComponent().getClassName());
        assertEquals(ActivityGallery.class.getName(), click(R.id.button_gallery).getComponent().getClassName());
    }

    @Test
    public void cameraOpensOverHome() {
        assertEquals(ActivityCamera.class.getName(), click(R.id.button_camera).getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void listOpensAfterTheInterstitial() {
        assertEquals(CreatedImageList.class.getName(), click(R.id.button_list).getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void getMoreAndPrivacyOpenTheirPages() {
        Intent market = click(R.id.button_getmore);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        Intent privacy = click(R.id.button_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
    }
}
