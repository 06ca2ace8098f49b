/*
 * Lets the user build a collage from one picture. The image named by the intent extra is decoded
 * once, and each layout chosen from SNAPS is inflated into snapContainer, with that bitmap shown
 * in the main touch view and in every mask view the layout contains. Picking an effect, or any
 * onMove report from the main view, pushes the main view's drawn pixels into the mask views so
 * they follow it. Saving renders the whole container on an AsyncTask and stores it in the gallery,
 * then offers to open the gallery. Layout switches and effect taps share one counter that triggers
 * an interstitial ad every fifth action.
 */
package com.dorrino.photo.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.dorrino.photo.editor.custom.TouchImageView;
import com.dorrino.photo.editor.snap.mask.PorterShapeImageView;
import com.dorrino.photo.editor.utils.DialogUtils;
import com.dorrino.photo.editor.utils.Effects;
import com.dorrino.photo.editor.utils.FileUtils;
import com.dorrino.photo.editor.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SnapActivity extends InterstitialAdActivity {

	/**
	 * Intent extra key whose value is a file path; onCreate decodes that file into snapBitmap.
	 */
	public static final String EXTRA_SNAP_IMAGE_PATH = "snap_image_path";
	/**
	 * Mask views of the current layout, looked up again on every initSnape; any the inflated
	 * layout lacks stay null.
	 */
	PorterShapeImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5,
			iv_Image6, iv_Image7, iv_Image8, iv_Image9, iv_Image10;
	/**
	 * Index into SNAPS of the layout on screen. It starts at 0 to match initSnape(0) in onCreate,
	 * and onMove reads it to decide which mask views to refresh.
	 */
	private int mCurrentPosition;
	TouchImageView mainTouchView;
	/**
	 * Decoded once and reused for every layout, so switching layouts never reads the file again.
	 */
	Bitmap snapBitmap;
	HorizontalScrollView effects_scroll, mirrors_scroll;
	/**
	 * Collage layouts indexed by the tag of the layout buttons: tag 0 inflates collage_1. With 19
	 * entries, valid tags run from 0 to 18.
	 */
	public static final int[] SNAPS = new int[] { R.layout.collage_1,
			R.layout.collage_2, R.layout.collage_3, R.layout.collage_4,
			R.layout.collage_5, R.layout.collage_6, R.layout.collage_7,
			R.layout.collage_8, R.layout.collage_9, R.layout.collage_10,
			R.layout.collage_11, R.layout.collage_12, R.layout.collage_13,
			R.layout.collage_14, R.layout.collage_15, R.layout.collage_16,
			R.layout.collage_17, R.layout.collage_18, R.layout.collage_19 };
	RelativeLayout snapContainer;
	/**
	 * Kept in a field so onDestroy can cancel a save that is still running.
	 */
	SaveBitmaptTask saveBitmaptTask;
	/**
	 * Counts layout switches and effect taps; displayAdsOnAction reads it.
	 */
	private int actionCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snap);
		showBannerAd();
		effects_scroll = findViewById(R.id.effects_scroll);
		mirrors_scroll = findViewById(R.id.mirror_scroll);
		snapContainer = findViewById(R.id.snap_container);
		getSupportActionBar().hide();
		String snap_image_path = getIntent().getStringExtra(
				EXTRA_SNAP_IMAGE_PATH);
		snapBitmap = BitmapFactory.decodeFile(snap_image_path);
		// Sets up the effect preview tiles once, before the first layout is shown.
		initEffectsScroll();
		// Shows the first layout. This counts as an action, so actionCount is already 1 after
		// onCreate.
		initSnape(0);

	}

	/**
	 * Click handler for the layout buttons. The tag must be a string holding an integer from 0 to
	 * 18; anything else makes parseInt or the SNAPS lookup throw.
	 */
	public void snapClick(View view) {
		int position = Integer.parseInt((String) view.getTag());
		mCurrentPosition = position;
		initSnape(position);
	}

	private void initSnape(int position) {
		// Clears the previous layout so the container holds only one collage at a time; the fields
		// below are then pointed at the new views.
		snapContainer.removeAllViews();
		// attachToRoot is true, so the inflated layout is added straight into snapContainer.
		LayoutInflater.from(this).inflate(SNAPS[position], snapContainer, true);

		mainTouchView = snapContainer
				.findViewById(R.id.mainTouchView);

		// findViewById returns null for ids the inflated layout lacks, which is why each mask view
		// is null-checked before use below.
		iv_Image1 = snapContainer.findViewById(R.id.iv_Image1);
		iv_Image2 = snapContainer.findViewById(R.id.iv_Image2);
		iv_Image3 = snapContainer.findViewById(R.id.iv_Image3);
		iv_Image4 = snapContainer.findViewById(R.id.iv_Image4);
		iv_Image5 = snapContainer.findViewById(R.id.iv_Image5);

		iv_Image6 = snapContainer.findViewById(R.id.iv_Image6);
		iv_Image7 = snapContainer.findViewById(R.id.iv_Image7);
		iv_Image8 = snapContainer.findViewById(R.id.iv_Image8);
		iv_Image9 = snapContainer.findViewById(R.id.iv_Image9);
		iv_Image10 = snapContainer.findViewById(R.id.iv_Image10);

		// Every layout must contain mainTouchView, because it is used here without a null check.
		mainTouchView.setImageBitmap(snapBitmap);

		if (iv_Image1 != null)
			iv_Image1.setImageBitmap(snapBitmap);
		if (iv_Image2 != null)
			iv_Image2.setImageBitmap(snapBitmap);
		if (iv_Image3 != null)
			iv_Image3.setImageBitmap(snapBitmap);
		if (iv_Image4 != null)
			iv_Image4.setImageBitmap(snapBitmap);
		if (iv_Image5 != null)
			iv_Image5.setImageBitmap(snapBitmap);
		if (iv_Image6 != null)
			iv_Image6.setImageBitmap(snapBitmap);
		if (iv_Image7 != null)
			iv_Image7.setImageBitmap(snapBitmap);
		if (iv_Image8 != null)
			iv_Image8.setImageBitmap(snapBitmap);
		if (iv_Image9 != null)
			iv_Image9.setImageBitmap(snapBitmap);
		if (iv_Image10 != null)
			iv_Image10.setImageBitmap(snapBitmap);

		// The listener has to be set again on each switch, because every inflate creates a new
		// TouchImageView.
		mainTouchView.setOnTouchImageViewListener(touchImageViewListener);
		
		actionCount++;
		displayAdsOnAction();
	}

	/**
	 * Each preview tile shows the effect that effectClick applies for the tile's tag: tile effect1
	 * shows no effect and tile effectN+1 shows effect N. Tile k+1 should therefore carry tag k.
	 */
	private void initEffectsScroll() {
		Effects.applyEffectNone(findViewById(R.id.effect1));
		Effects.applyEffect1(findViewById(R.id.effect2));
		Effects.applyEffect2(findViewById(R.id.effect3));
		Effects.applyEffect3(findViewById(R.id.effect4));
		Effects.applyEffect4(findViewById(R.id.effect5));
		Effects.applyEffect5(findViewById(R.id.effect6));
		Effects.applyEffect6(findViewById(R.id.effect7));
		Effects.applyEffect7(findViewById(R.id.effect8));
		Effects.applyEffect8(findViewById(R.id.effect9));
		Effects.applyEffect9(findViewById(R.id.effect10));
		Effects.applyEffect10(findViewById(R.id.effect11));
		Effects.applyEffect11(findViewById(R.id.effect12));
		Effects.applyEffect12(findViewById(R.id.effect13));
		Effects.applyEffect13(findViewById(R.id.effect14));
		Effects.applyEffect14(findViewById(R.id.effect15));
		Effects.applyEffect15(findViewById(R.id.effect16));
		Effects.applyEffect16(findViewById(R.id.effect17));
		Effects.applyEffect17(findViewById(R.id.effect18));
		Effects.applyEffect18(findViewById(R.id.effect19));
		Effects.applyEffect19(findViewById(R.id.effect20));
		Effects.applyEffect20(findViewById(R.id.effect21));
		Effects.applyEffect21(findViewById(R.id.effect22));
		Effects.applyEffect22(findViewById(R.id.effect23));
	}

	/**
	 * Handles taps on the effect tiles, whose tags run from 0 to 22. Any other tag applies no
	 * effect, but it still refreshes the masks and still counts as an action.
	 */
	public void effectClick(View view) {
		int position = Integer.parseInt((String) view.getTag());
		if (position == 0) {
			Effects.applyEffectNone(mainTouchView);
		} else if (position == 1) {
			Effects.applyEffect1(mainTouchView);
		} else if (position == 2) {
			Effects.applyEffect2(mainTouchView);
		} else if (position == 3) {
			Effects.applyEffect3(mainTouchView);
		} else if (position == 4) {
			Effects.applyEffect4(mainTouchView);
		} else if (position == 5) {
			Effects.applyEffect5(mainTouchView);
		} else if (position == 6) {
			Effects.applyEffect6(mainTouchView);
		} else if (position == 7) {
			Effects.applyEffect7(mainTouchView);
		} else if (position == 8) {
			Effects.applyEffect8(mainTouchView);
		} else if (position == 9) {
			Effects.applyEffect9(mainTouchView);
		} else if (position == 10) {
			Effects.applyEffect10(mainTouchView);
		} else if (position == 11) {
			Effects.applyEffect11(mainTouchView);
		} else if (position == 12) {
			Effects.applyEffect12(mainTouchView);
		} else if (position == 13) {
			Effects.applyEffect13(mainTouchView);
		} else if (position == 14) {
			Effects.applyEffect14(mainTouchView);
		} else if (position == 15) {
			Effects.applyEffect15(mainTouchView);
		} else if (position == 16) {
			Effects.applyEffect16(mainTouchView);
		} else if (position == 17) {
			Effects.applyEffect17(mainTouchView);
		} else if (position == 18) {
			Effects.applyEffect18(mainTouchView);
		} else if (position == 19) {
			Effects.applyEffect19(mainTouchView);
		} else if (position == 20) {
			Effects.applyEffect20(mainTouchView);
		} else if (position == 21) {
			Effects.applyEffect21(mainTouchView);
		} else if (position == 22) {
			Effects.applyEffect22(mainTouchView);
		}
		// The effect changes only how the main view draws. Calling onMove copies that filtered
		// result into the mask views so the whole collage matches.
		touchImageViewListener.onMove();
		
		actionCount++;
		displayAdsOnAction();
	}

	/**
	 * Handles the bottom bar. The effects and layouts panels never show together: opening one
	 * hides the other, and pressing the same button again hides its own panel.
	 */
	public void onbottomlayot(View view) {
		switch (view.getId()) {
		case R.id.savebtn_layout:
			// A new task is made on every save, since an AsyncTask instance can be executed only
			// once.
			saveBitmaptTask = new SaveBitmaptTask();
			saveBitmaptTask.execute();
			break;

		case R.id.effectbtn_layout:
			mirrors_scroll.setVisibility(View.GONE);
			effects_scroll.setVisibility(effects_scroll.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;

		case R.id.snapbtn_layout:
			effects_scroll.setVisibility(View.GONE);
			mirrors_scroll.setVisibility(mirrors_scroll.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;

		}

	}

	TouchImageView.OnTouchImageViewListener touchImageViewListener = new TouchImageView.OnTouchImageViewListener() {

		public void onMove() {
			// The drawing cache holds the main view as it currently draws, including its effect.
			// It can be null, for example before layout, and then no mask view is changed.
			mainTouchView.setDrawingCacheEnabled(true);
			Bitmap bmp = mainTouchView.getDrawingCache();
			if (bmp == null)
				return;
			Bitmap bitmap = Bitmap.createBitmap(bmp);

			// The first two masks are refreshed for every layout; the rest depend on
			// mCurrentPosition. For example, position 5 refreshes up to iv_Image10, positions 13
			// and 18 add only iv_Image3, and position 8 adds none.
			iv_Image1.setImageBitmap(bitmap);
			iv_Image2.setImageBitmap(bitmap);
			if (mCurrentPosition == 0) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 1) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 2) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 3) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 4) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 5) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
				iv_Image7.setImageBitmap(bitmap);
				iv_Image8.setImageBitmap(bitmap);
				iv_Image9.setImageBitmap(bitmap);
				iv_Image10.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 6) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 7) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 8) {

			} else if (mCurrentPosition == 9) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 10) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 11) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 12) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 13) {
				iv_Image3.setImageBitmap(bitmap);

			} else if (mCurrentPosition == 14) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 15) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
				iv_Image7.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 16) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 17) {
				iv_Image3.setImageBitmap(bitmap);
				iv_Image4.setImageBitmap(bitmap);
				iv_Image5.setImageBitmap(bitmap);
				iv_Image6.setImageBitmap(bitmap);
			} else if (mCurrentPosition == 18) {
				iv_Image3.setImageBitmap(bitmap);
			}

		}

	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first, so the interstitial appears while this activity is
		// finishing.
		showInterstitialAd();
	}
	
	public void showBannerAd() {
		AdView adView = findViewById(R.id.adView);
		// Requests from the registered test device are served test ads by the ads library.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5").build();
		adView.loadAd(adRequest);
	}
	
	private void displayAdsOnAction() {
		// Tries to show an ad on every fifth action. When showInterstitialAd returns false the
		// count drops back by one, so the next action tries again. For example, 5 with no ad
		// becomes 4, and the next action brings it back to 5.
		if (actionCount % 5 == 0) {
			if(!showInterstitialAd()) {
				actionCount--;
			}
		}
	}

	/**
	 * Saves the collage off the main thread and hands the saved file's path to onPostExecute.
	 */
	private class SaveBitmaptTask extends AsyncTask<Void, Void, String> {
		Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the work starts. It is stored in a field so
			// onDestroy can dismiss it.
			progressDialog = DialogUtils.getProgressDialog(SnapActivity.this);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return generateBitmap();
		}

		@Override
		protected void onPostExecute(String path) {
			super.onPostExecute(path);
			// Passes the new file to FileUtils.scanFile, then replaces the progress dialog with
			// the saved prompt.
			FileUtils.scanFile(SnapActivity.this, path);
			progressDialog.dismiss();
			saveDialog();
			
			showInterstitialAd();
		}
	}

	/**
	 * Renders snapContainer, the whole collage, at its current on-screen size and saves it to the
	 * gallery. This runs on the AsyncTask worker thread and has the container drawn on the main
	 * thread. A container that has not been laid out has width 0 or height 0, and createBitmap
	 * throws for those sizes.
	 */
	private String generateBitmap() {
		Bitmap bitmap;
		try {
			// ARGB_8888 uses 4 bytes per pixel. On OutOfMemoryError the code retries with RGB_565
			// at 2 bytes, which drops alpha: a 1080x1080 container needs 4,665,600 bytes with the
			// first and 2,332,800 with the second.
			bitmap = Bitmap.createBitmap(snapContainer.getWidth(),
					snapContainer.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			bitmap = Bitmap.createBitmap(snapContainer.getWidth(),
					snapContainer.getHeight(), Bitmap.Config.RGB_565);
		}
		Canvas canvas = new Canvas(bitmap);
		Utils.drawOnUiThread(this, snapContainer, canvas);
		// The returned path is what onPostExecute receives.
		return FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, this);
	}

	public void saveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user has to pick one of the two buttons.
		builder.setCancelable(false);
		builder.setTitle("Image Saved Successfully!");
		builder.setMessage("Do You Want To See Your Creations?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(SnapActivity.this,
						GalleryActivity.class));
				// Finishing here means backing out of the gallery does not return to this editor.
				finish();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Taking the same path as the back button finishes the activity and shows the
				// interstitial.
				onBackPressed();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a running save is cancelled. After cancel, AsyncTask skips onPostExecute, so the
		// progress dialog has to be dismissed here or it would stay open.
		if (saveBitmaptTask != null
				&& saveBitmaptTask.getStatus() == AsyncTask.Status.RUNNING) {
			saveBitmaptTask.cancel(true);
			saveBitmaptTask.progressDialog.dismiss();
		}
	}
}
