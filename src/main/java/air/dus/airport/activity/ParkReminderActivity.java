/*
 * Lets the user save where the car is parked, as a car park, a level and a lot number, plus one
 * optional photo. Dependencies are injected in onCreate before initSpinners reads the car park
 * list and the saved ParkReminderInfo. The photo always lives at one fixed private file that
 * createImageFile returns. The camera app writes into that file through a FileProvider URI.
 * onResume loads the file with Glide, and the load result decides whether the button offers take
 * or delete. If the gallery switch is on, a background task also copies a newly taken photo into
 * the public image gallery.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.adapter.UpdatableArrayAdapter;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.parking.CarPark;
import air.dus.airport.entity.parking.CarParkLevel;
import air.dus.airport.entity.parking.ParkReminderInfo;
import air.dus.airport.fragment.dialog.AlertDialogFragment;
import air.dus.airport.helper.ParkReminderHelper;
import air.dus.airport.utils.CarParksUpdater;
import air.dus.airport.utils.FlurryKey;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ParkReminderActivity extends NavigationActivity {

  /**
   * Request code for the storage permission dialog; onRequestPermissionsResult matches on it to
   * resume takePhoto.
   */
  private static final int REQUEST_PERMISSION = 1;

  public static Intent getIntent(Activity activity) {
    return new Intent(activity, ParkReminderActivity.class);
  }

  @Inject ParkReminderHelper mParkReminderHelper;
  @Inject CarParksUpdater mCarParksUpdater;

  /**
   * Request code for the camera intent, checked in onActivityResult.
   */
  private static final int REQUEST_CODE_TAKE_PHOTO = 0;
  /**
   * Title prefix for gallery copies; savePhotoToImageGallery appends the current time in
   * milliseconds so each copy gets its own title.
   */
  private static final String PUBLIC_PHOTO_FILE_NAME = "Parkplatz";
  /**
   * Base name of the single private photo file; each photo taken overwrites it.
   */
  private static final String PRIVATE_PHOTO_FILE_NAME = "current_photo";
  public static final String TAG_DELETE_DIALOG = "delete_dialog";

  private Button mPhotoCto;
  private ImageView mPhoto;
  private SwitchCompat mSaveToGallery;
  private EditText mLotNumber;
  private Button mSaveButton;
  private Spinner mCarParks;
  private Spinner mLevels;

  /**
   * Kept so that onDestroy can cancel a gallery save that is still running.
   */
  private SavePhotoToGalleryTask mSavePhotoToGalleryTask;

  private UpdatableArrayAdapter<CarPark> mCarParksAdapter;
  private UpdatableArrayAdapter<CarParkLevel> mLevelAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setExitTransition(null);

    // The injection that follows must happen before initSpinners, which reads mCarParksUpdater and
    // mParkReminderHelper.
    setContentView(R.layout.activity_park_reminder);

    ((DusApplication) getApplication()).getComponent().inject(this);

    mPhotoCto = findViewById(R.id.take_photo);
    mPhoto = findViewById(R.id.photo);
    mSaveToGallery = findViewById(R.id.save_to_gallery);
    mLotNumber = findViewById(R.id.edittext_lot);
    mSaveButton = findViewById(R.id.button_save);
    mCarParks = findViewById(R.id.spinner_car_park);
    mLevels = findViewById(R.id.spinner_level);

    initSpinners();
    initSaveButton();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The camera has already written the image into the private file named by EXTRA_OUTPUT, so the
    // returned data intent is not read. The URI never changes, so Glide's memory cache is cleared
    // here. The onResume that follows then decodes the new file instead of showing the old bitmap.
    if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
      Glide.get(this).clearMemory();

      // The gallery copy runs off the UI thread. Creating the File can fail, in which case only a
      // toast is shown.
      if (mSaveToGallery.isChecked()) {
        try {
          mSavePhotoToGalleryTask = new SavePhotoToGalleryTask(createImageFile());
          mSavePhotoToGalleryTask.execute();
        } catch (IOException e) {
          showCouldNotSaveToGalleryToast();
        }
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only one permission is requested, so anything other than a single granted result, including
    // a denial or a cancelled dialog, does nothing.
    if (requestCode == REQUEST_PERMISSION && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      takePhoto();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    try {
      // Runs on every return to the screen, so the button always matches the file on disk.
      // createImageFile leaves an empty file when no photo exists yet, so that load fails and the
      // button offers take photo. A decodable photo switches it to delete. The disk cache is
      // skipped because the same URI holds different photos over time. Both callbacks return
      // false, so Glide still updates mPhoto itself.
      Glide.with(this).load(getImageUri())
          .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerCrop())
          .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              initCtoTakePhoto();
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              initCtoDeletePhoto();
              return false;
            }
          }).into(mPhoto);
    } catch (IOException e) {
      showCannotShowPicture();
    }

  }

  /**
   * Delete mode: the button asks to delete the photo, and tapping the photo opens
   * PhotoViewActivity. The photo view is passed as the shared element under the trans_photo
   * transition name.
   */
  private void initCtoDeletePhoto() {
    mPhotoCto.setText(R.string.park_reminder_delete_photo);
    mPhotoCto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deletePhoto();
      }
    });

    mPhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent intent = PhotoViewActivity.createIntent(ParkReminderActivity.this, createImageFile().getAbsolutePath());
          Bundle transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(ParkReminderActivity.this, mPhoto, getString(R.string.trans_photo)).toBundle();
          ParkReminderActivity.this.startActivity(intent, transitionOptions);
        } catch (IOException e) {
          showCannotShowPicture();
        }
      }
    });
  }

  private void initCtoTakePhoto() {
    mPhotoCto.setText(R.string.park_reminder_take_photo);
    mPhotoCto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        takePhotoClicked();
      }
    });
    // With no photo, tapping the empty image view does nothing.
    mPhoto.setOnClickListener(null);
  }

  private void takePhotoClicked() {
    // If no app can handle the capture intent, the tap is silently ignored.
    if (new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(getPackageManager()) != null) {
      // Storage permission is needed only when a gallery copy will be made on releases before Q.
      // Otherwise the camera opens at once. When the permission is missing, takePhoto resumes from
      // onRequestPermissionsResult instead of here.
      if (mSaveToGallery.isChecked() && !isSdkLevelQOrAbove()) {
        if (ContextCompat.checkSelfPermission(ParkReminderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
          takePhoto();
        } else {
          ActivityCompat.requestPermissions(
              ParkReminderActivity.this,
              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
              REQUEST_PERMISSION
          );
        }
      } else {
        takePhoto();
      }
    }
  }

  private boolean isSdkLevelQOrAbove() {
    return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
  }

  private void takePhoto() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    try {
      // Points the camera at the private file, so it writes the full-size image there. Nothing is
      // stored in the returned intent's data.
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
    } catch (IOException e) {
      showCannotTakePhoto();
      return;
    }

    startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
  }

  private void deletePhoto() {
    AlertDialogFragment deleteDialog = AlertDialogFragment.newInstance(
        TAG_DELETE_DIALOG,
        getString(R.string.dialog_delete_photo_title),
        getString(R.string.dialog_delete_photo_msg),
        getString(R.string.dialog_delete),
        getString(R.string.dialog_cancel),
        true
    );
    deleteDialog.setAlertDialogCallbacks(new AlertDialogFragment.Listener() {
      @Override
      public void onPositiveClick(String tag) {
        try {
          // createImageFile returns the existing file, which is then removed. The Glide target is
          // cleared and the memory cache emptied so that the deleted bitmap cannot reappear on the
          // next load of the same URI.
          createImageFile().delete();
          Glide.with(ParkReminderActivity.this).clear(mPhoto);
          initCtoTakePhoto();
          Glide.get(ParkReminderActivity.this).clearMemory();
        } catch (IOException e) {
          showCannotDeletePhoto();
        }
      }

      @Override
      public void onNegativeClick(String tag) {

      }
    });
    deleteDialog.show(getSupportFragmentManager(), TAG_DELETE_DIALOG);
  }

  private void initSpinners() {
    final List<CarPark> carParks = mCarParksUpdater.getCarParks();
    // The car park spinner is fed the full list from mCarParksUpdater. Both adapters are built
    // with a hint text. The listener below treats position 0 as no choice and maps position n to
    // carParks index n - 1.
    mCarParksAdapter = new UpdatableArrayAdapter<>(getString(R.string.park_reminder_carpark_hint));
    mCarParks.setAdapter(mCarParksAdapter);
    mCarParksAdapter.updateData(carParks);

    mLevelAdapter = new UpdatableArrayAdapter<>(getString(R.string.park_reminder_level_hint));
    mLevels.setAdapter(mLevelAdapter);

    // Restores a saved reminder, if any. The car park position is looked up first, with
    // getPositionOrZero falling back to the hint. The level list is then filled from the saved car
    // park's own levels so that the level can be found in the adapter.
    ParkReminderInfo info = mParkReminderHelper.load();
    if (info != null) {
      mCarParks.setSelection(mCarParksAdapter.getPositionOrZero(info.getCarPark()), false);
      if (info.getCarPark() != null) {
        mLevelAdapter.updateData(info.getCarPark().getLevels());
      }
      mLevels.setSelection(mLevelAdapter.getPositionOrZero(info.getCarParkLevel()));
      mLotNumber.setText(info.getLotNumber());
    }

    mCarParks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 2 loads the levels of carParks.get(1). Position 0, the hint,
        // empties the level list. Either way the level spinner returns to its first entry, so a
        // level from a previously chosen car park is never kept.
        if (position > 0) {
          mLevelAdapter.updateData(carParks.get(position - 1).getLevels());
        } else {
          mLevelAdapter.updateData(new ArrayList<CarParkLevel>());
        }
        mLevels.setSelection(0);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        mLevelAdapter.updateData(new ArrayList<CarParkLevel>());
        mLevels.setSelection(0);
      }
    });
  }

  private void initSaveButton() {
    mSaveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads the items at the current spinner positions. trackReminderSaved maps a null car
        // park or level to an empty string. Saving only persists through mParkReminderHelper and
        // logs a Flurry event; no confirmation is shown.
        CarPark carPark = mCarParksAdapter.getItem(mCarParks.getSelectedItemPosition());
        CarParkLevel carParkLevel = mLevelAdapter.getItem(mLevels.getSelectedItemPosition());
        mParkReminderHelper.persist(new ParkReminderInfo(
            carPark,
            carParkLevel,
            mLotNumber.getText().toString()
        ));
        trackReminderSaved(carPark, carParkLevel);
      }
    });
  }

  private void trackReminderSaved(CarPark carPark, CarParkLevel carParkLevel) {
    Map<String, String> params = new HashMap<>();
    params.put(FlurryKey.PARKING_REMINDER_PARAM_CARPARK, carPark != null ? carPark.getName() : "");
    params.put(FlurryKey.PARKING_REMINDER_PARAM_LEVEL, carParkLevel != null ? carParkLevel.getName() : "");

    FlurryAgent.logEvent(FlurryKey.PARKING_REMINDER_SAVED, params);
  }

  private Uri getImageUri() throws IOException {
    // The authority is the package name plus ".provider", and FileProvider only accepts it if it
    // matches a provider the app declares. PhotoViewActivity builds its URI with the same
    // authority.
    return FileProvider.getUriForFile(this, getPackageName() + ".provider", createImageFile());
  }

  private File createImageFile() throws IOException {
    // Fixed path under the app-specific external files directory. The mkdirs and createNewFile
    // results are ignored. createNewFile does nothing if the file exists, so repeated calls return
    // the same file and keep its content.
    File folder = new File(getExternalFilesDir(null), "flughafen_dus");
    File file = new File(folder, PRIVATE_PHOTO_FILE_NAME + ".jpg");

    folder.mkdirs();
    file.createNewFile();
    return file;
  }

  private void savePhotoToImageGallery(File src) throws IOException {
    String title = PUBLIC_PHOTO_FILE_NAME + "_" + System.currentTimeMillis();
    // Runs on the SavePhotoToGalleryTask thread. A null return from insertImage is turned into an
    // IOException so that the task reports the failure.
    Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
    if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title, "Parkplatz DUS Airport") == null) {
      throw new IOException("The gallery did not store " + title);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mSavePhotoToGalleryTask != null) {
      // Cancelling with interrupt means AsyncTask skips onPostExecute, so no toast is raised for a
      // destroyed activity.
      mSavePhotoToGalleryTask.cancel(true);
    }
  }

  /**
   * Inner, non-static class, so it can call the activity's save and toast methods. doInBackground
   * keeps any IOException in mThrowable. onPostExecute then runs on the UI thread and shows either
   * the success toast or the failure toast.
   */
  private class SavePhotoToGalleryTask extends AsyncTask<Void, Void, Void> {

    private final File mSrc;
    private Throwable mThrowable;

    SavePhotoToGalleryTask(File src) {
      this.mSrc = src;
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        savePhotoToImageGallery(mSrc);
      } catch (IOException e) {
        mThrowable = e;
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (mThrowable != null) {
        showCouldNotSaveToGalleryToast();
      } else {
        showWasSavedToGalleryToast();
      }
    }
  }

  @Override
  protected String getActionBarTitle() {
    return getString(R.string.park_reminder_actionbar_title);
  }

  /**
   * Short toasts for each outcome, called from the UI thread only.
   */
  private void showCouldNotSaveToGalleryToast() {
    Toast.makeText(this, R.string.toast_could_not_save_to_gallery, Toast.LENGTH_SHORT).show();
  }

  private void showWasSavedToGalleryToast() {
    Toast.makeText(this, R.string.toast_was_saved_to_gallery, Toast.LENGTH_SHORT).show();
  }

  private void showCannotShowPicture() {
    Toast.makeText(this, R.string.toast_cannot_show_picture, Toast.LENGTH_SHORT).show();
  }

  private void showCannotDeletePhoto() {
    Toast.makeText(this, R.string.toast_cannot_delete_picture, Toast.LENGTH_SHORT).show();
  }

  private void showCannotTakePhoto() {
    Toast.makeText(this, R.string.toast_cannot_take_picture, Toast.LENGTH_SHORT).show();
  }
}
