/*
 * Shows a grid of the .jpg files in a folder named after the app under the public Pictures
 * directory. onCreate sets the layout and starts loading the ads. Each onResume recomputes the
 * folder path, builds a new empty list and adapter, fills the list from the folder and attaches
 * the adapter, so changes made elsewhere appear on return.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import com.veldarix.magicalselfiecamera.R;
import com.veldarix.magicalselfiecamera.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;

public class CreatedImageList extends Activity {

	public static String FOLDER_PATH;

	private GridView gvAllImage;
	private AllImageAdapter allImageAdapter;

	ArrayList<String> allImageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_image);
		loadAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must be set before getAllImages reads it. It is static, so other classes see the last
		// computed value.
		FOLDER_PATH = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ File.separator
				+ getString(R.string.app_name);
		bindView();
		// Has to precede getAllImages, which appends to the list created here; a fresh list on
		// every resume keeps paths from being added twice.
		init();
		getAllImages();
		// The adapter shares the list that getAllImages has just filled.
		gvAllImage.setAdapter(allImageAdapter);
		allImageAdapter.notifyDataSetChanged();
	}

	private void bindView() {
		gvAllImage = findViewById(R.id.gvAllImage);
	}

	private void init() {
		Utility.setHeaderFont(this,
				findViewById(R.id.tvHeaderForSetting));

		allImageList = new ArrayList<String>();
		allImageAdapter = new AllImageAdapter(this, allImageList);
	}

	public void loadAd() {

		NativeExpressAdView nAd = findViewById(R.id.adViewN);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad.
		nAd.loadAd(adRequest);

		// Prepare an intersitial ad, but do not display it yet.

		InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		// Create ad request.

		AdRequest adRequest1 = new AdRequest.Builder().build();

		// Begin loading your interstitial.

		interstitial.loadAd(adRequest1);
	}

	private void getAllImages() {
		File folder = new File(FOLDER_PATH);
		// A missing folder is created and the list stays empty for this pass.
		if (!folder.exists()) {
			folder.mkdirs();
		} else {
			File[] files = folder.listFiles();
			// listFiles returns null when the path is not a readable directory, which leaves the
			// grid empty.
			if (files == null) {
				return;
			}
			// Paths are added in the order listFiles returns them, which File does not guarantee.
			for (File file : files) {
				if (isImageFile(file)) {
					allImageList.add(file.getAbsolutePath());
				}
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private boolean isImageFile(File file) {
		// Case-insensitive, so "IMG.JPG" matches, but ".jpeg" and ".png" files are left out.
		return file.getName().toLowerCase().endsWith(".jpg");
	}

}
