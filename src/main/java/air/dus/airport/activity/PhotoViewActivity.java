/*
 * Shows a parking photo full screen with pinch zoom, opened by ParkReminderActivity with the
 * photo's absolute file path. The shared-element enter transition is postponed until a first Glide
 * load into the PhotoView finishes or fails. That load is sized to the view; once it succeeds, a
 * second load at the image's original size replaces the drawable for sharper zooming.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.transition.Fade;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class PhotoViewActivity extends AbstractBaseActivity {
  /**
   * Intent extra key for the file path; createIntent sets it, and onCreate reads it back.
   */
  private static final String EXTRA_FILE_PATH = "file_path";
  private PhotoView mPhotoView;
  private Uri mUri;

  public static Intent createIntent(Context context, String filePath) {
    Intent intent = new Intent(context, PhotoViewActivity.class);
    intent.putExtra(EXTRA_FILE_PATH, filePath);

    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initTransition();
    setContentView(R.layout.activity_photo_view);

    mPhotoView = findViewById(R.id.photo_view);
    // Allows zooming up to five times.
    mPhotoView.setMaximumScale(5);

    // Rebuilds the URI with the same ".provider" authority as ParkReminderActivity. A missing
    // extra would make the File constructor throw.
    mUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(getIntent().getStringExtra(EXTRA_FILE_PATH)));

    Glide.with(this)
        .load(mUri)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // The postponed transition must be started on failure too, or the screen would stay
            // waiting.
            startPostponedEnterTransition();
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            startPostponedEnterTransition();
            // Starts the original-size load only after the view-sized image is shown, so the
            // transition animates a ready image.
            loadActualPhoto();
            return false;
          }
        })
        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
        .into(mPhotoView);
  }

  private void loadActualPhoto() {
    Glide.with(this)
        .load(mUri)
        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
        .into(new SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
          @Override
          public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // keep the current zoom and pan when swapping in the full-size image
            Matrix matrix = new Matrix();
            mPhotoView.getSuppMatrix(matrix);
            mPhotoView.setImageDrawable(resource);
            mPhotoView.setSuppMatrix(matrix);
          }
        });
  }

  private void initTransition() {
    // Draws shared elements in the normal view hierarchy rather than in the window overlay.
    getWindow().setSharedElementsUseOverlay(false);

    android.transition.Transition fadeTransition = new Fade();
    // Keeps the navigation bar background out of the fade.
    fadeTransition.excludeTarget(android.R.id.navigationBarBackground, true);
    getWindow().setEnterTransition(fadeTransition);
    // Must be called in onCreate; one of the Glide callbacks later releases it.
    postponeEnterTransition();
  }

  @Override
  protected String getActionBarTitle() {
    // The photo screen shows an empty action bar title.
    return "";
  }
}
