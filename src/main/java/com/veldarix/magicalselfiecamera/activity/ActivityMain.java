/*
 * Start screen that routes to the gallery editor, the camera screen, the saved-image list, a
 * publisher search in the app store and a privacy page opened with ACTION_VIEW. Gallery and list
 * taps record the button in id and show a loaded interstitial first; its close listener then opens
 * the screen that id names. Every target is started on top of this screen without finishing it, so
 * Back returns here.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.veldarix.magicalselfiecamera.R;
import com.veldarix.magicalselfiecamera.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class ActivityMain extends Activity implements View.OnClickListener {

	/**
	 * Button whose screen is waiting behind the interstitial; onAdClosed opens the gallery or the
	 * list depending on it.
	 */
	private int id;
	private InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);
		// Runs before the listeners are set, so interstitial already exists by the first tap.
		loadAd();
		bindView();
		init();
		addListener();
	}

	private void bindView() {

	}

	private void init() {
		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
	}

	private void addListener() {
		findViewById(R.id.button_gallery).setOnClickListener(this);
		findViewById(R.id.button_camera).setOnClickListener(this);
		findViewById(R.id.button_list).setOnClickListener(this);
		findViewById(R.id.button_getmore).setOnClickListener(this);
		findViewById(R.id.button_privacy).setOnClickListener(this);
	}

	public void loadAd() {

		NativeExpressAdView nAd = findViewById(R.id.adViewN);
		AdRequest request = new AdRequest.Builder().build();
		nAd.loadAd(request);

		/**
		 * admob Interstitial
		 **/
		interstitial = new InterstitialAd(ActivityMain.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		/** Request for Ad **/
		AdRequest adRequest1 = new AdRequest.Builder().build();

		/** Load Interstitial Ad **/
		interstitial.loadAd(adRequest1);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				switch (id) {
					case R.id.button_gallery:
						loadGallery();
						break;
					case R.id.button_list:
						loadImageList();
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button_gallery:
				id = R.id.button_gallery;
				// Without a loaded ad the screen opens immediately; otherwise onAdClosed opens it.
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadGallery();
				}
				break;

			// The camera opens directly, with no interstitial.
			case R.id.button_camera:
				Intent intentCamera = new Intent(this, ActivityCamera.class);
				intentCamera.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intentCamera);
				overridePendingTransition(0, 0);
				break;

			case R.id.button_list:
				id = R.id.button_list;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadImageList();
				}
				break;

			case R.id.button_getmore:
				loadGetMore();
				break;

			case R.id.button_privacy:
				loadPrivacy();
				break;
		}
	}

	private void loadPrivacy() {
		Intent intentR = new Intent(android.content.Intent.ACTION_VIEW);
		intentR.setData(Uri
				.parse("https://privacy-policy.example/pub"));
		startActivity(intentR);
	}

	private void loadGetMore() {
		Intent intentG = new Intent(android.content.Intent.ACTION_VIEW);
		intentG.setData(Uri
				.parse("market://search?q=pub:Example Publisher"));
		startActivity(intentG);
	}

	/**
	 * Unlike ActivityGallery's method of the same name, this one does not finish, so Back from the
	 * list returns here.
	 */
	private void loadImageList() {
		Intent intentList = new Intent(this, CreatedImageList.class);
		intentList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intentList);
		overridePendingTransition(0, 0);
	}

	private void loadGallery() {
		Intent intentGallery = new Intent(this, ActivityGallery.class);
		intentGallery.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intentGallery);
		overridePendingTransition(0, 0);
	}
}
