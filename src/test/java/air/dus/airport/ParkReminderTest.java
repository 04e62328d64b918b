/*
 * Tests the park reminder screen: the chosen spot is saved and read back, and the parking photo is
 * taken, shown, opened in PhotoViewActivity, deleted and copied to the gallery. setUp clears
 * static caches and waits until the car parks are stored in preferences, because the screen's
 * spinners are filled from them. takePhoto plays the camera: it answers the capture intent by
 * writing a real JPEG to the output Uri and returning RESULT_OK through the activity lifecycle.
 * Native graphics give real bitmap encoding and decoding, so the written image can be loaded and
 * shown.
 */
package air.dus.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.DUS.Airport.R;
import air.dus.airport.activity.ParkReminderActivity;
import air.dus.airport.activity.PhotoViewActivity;
import air.dus.airport.utils.PreferenceKey;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Park reminder and its parking photo, through ParkReminderActivity and
 * PhotoViewActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkReminderTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider's roots and Glide's memory cache are static; each test has its own app
        // directories and photo, so nothing of an earlier test must be kept.
        Glide.tearDown();
        // sCache is FileProvider's private static map of roots by authority, so it is reached and
        // cleared by reflection.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TestSupport.server();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Car parks are loaded from the server into preferences; the screen is only built once
        // that key exists.
        TestSupport.waitUntil(() -> prefs.contains(PreferenceKey.CAR_PARKS));
    }

    @After
    public void tearDown() {
        TestSupport.drain();
    }

    @Test
    public void savedSpotIsShownAgain() {
        ParkReminderActivity activity = Robolectric.buildActivity(ParkReminderActivity.class).setup().get();
        Spinner carParks = activity.findViewById(R.id.spinner_car_park);
        Spinner levels = activity.findViewById(R.id.spinner_level);
        // Four entries, with the third one named P3 Multi-storey.
        assertEquals(4, carParks.getCount());
        assertEquals("P3 Multi-storey", String.valueOf(carParks.getItemAtPosition(2)));

        carParks.setSelection(2);
        // Levels load after a car park is chosen; four are expected for P3.
        TestSupport.waitUntil(() -> levels.getCount() == 4);
        // Index 3 is the entry checked later as "Level 2".
        levels.setSelection(3);
        ((EditText) activity.findViewById(R.id.edittext_lot)).setText("42");
        TestSupport.waitUntil(() -> true);
        activity.findViewById(R.id.button_save).performClick();

        ParkReminderActivity again = Robolectric.buildActivity(ParkReminderActivity.class).setup().get();
        // The condition is already true; the new screen's values are read only after this call.
        TestSupport.waitUntil(() -> true);
        assertEquals("P3 Multi-storey", String.valueOf(((Spinner) again.findViewById(R.id.spinner_car_park)).getSelectedItem()));
        assertEquals("Level 2", String.valueOf(((Spinner) again.findViewById(R.id.spinner_level)).getSelectedItem()));
        assertEquals("42", ((EditText) again.findViewById(R.id.edittext_lot)).getText().toString());
    }

    @Test
    public void photoIsTakenShownOpenedAndDeleted() throws IOException {
        ActivityController<ParkReminderActivity> controller = Robolectric.buildActivity(ParkReminderActivity.class).setup();
        ParkReminderActivity activity = controller.get();
        Button cto = activity.findViewById(R.id.take_photo);
        ImageView photo = activity.findViewById(R.id.photo);
        Intent camera = takePhoto(controller);
        // The camera writes through the app's content Uri for the current photo rather than a file
        // path.
        assertEquals(Uri.parse("content://air.DUS.Airport.provider/photos/current_photo.jpg"), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The same button turns into "Delete photo" once a photo exists, and the preview is
        // loaded.
        TestSupport.waitUntil(() -> "Delete photo".contentEquals(cto.getText()) && photo.getDrawable() != null);

        photo.performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        // The intent started by tapping the preview is used to build the full-screen photo screen.
        ImageView photoView = Robolectric.buildActivity(PhotoViewActivity.class, full).setup().get().findViewById(R.id.photo_view);
        TestSupport.waitUntil(() -> photoView.getDrawable() != null);

        cto.performClick();
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ParkReminderActivity.TAG_DELETE_DIALOG) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ParkReminderActivity.TAG_DELETE_DIALOG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog is gone once the positive answer has been handled.
        TestSupport.waitUntil(() -> dialog.getDialog() == null);
        // The photo file under the app's external files directory is removed.
        assertFalse(new File(activity.getExternalFilesDir(null), "flughafen_dus/current_photo.jpg").exists());
        assertEquals("Take photo", cto.getText().toString());
    }

    @Test
    public void photoIsSavedToGallery() throws IOException {
        ActivityController<ParkReminderActivity> controller = Robolectric.buildActivity(ParkReminderActivity.class).setup();
        ((SwitchCompat) controller.get().findViewById(R.id.save_to_gallery)).setChecked(true);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The app's gallery write is expected at the image collection Uri with id 1; this stream
        // collects the bytes.
        shadowOf(controller.get().getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        takePhoto(controller);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The photo was saved to the gallery.", ShadowToast.getTextOfLatestToast());
        // Some bytes reached the gallery stream, not only the success toast.
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void galleryRefusingThePhotoShowsTheFailureToast() throws IOException {
        // Installed before the screen is built, so the gallery insert returns null.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new RefusingGallery());
        ActivityController<ParkReminderActivity> controller = Robolectric.buildActivity(ParkReminderActivity.class).setup();
        ((SwitchCompat) controller.get().findViewById(R.id.save_to_gallery)).setChecked(true);
        takePhoto(controller);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The photo could not be saved to the gallery.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks "take photo" and plays the camera: writes an image through the intent's output Uri and
     * returns RESULT_OK to the screen, which comes back to the front.
     */
    private static Intent takePhoto(ActivityController<ParkReminderActivity> controller) throws IOException {
        ParkReminderActivity activity = controller.get();
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        // Without a resolvable camera activity the capture intent would have no target; this entry
        // gives it one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        Button cto = activity.findViewById(R.id.take_photo);
        // The button's listener is set asynchronously, so the click waits for it.
        TestSupport.waitUntil(cto::hasOnClickListeners);
        cto.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // Pausing and stopping stands for the screen going to the background while the camera app
        // runs.
        controller.pause().stop();
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // A 40 x 30 blue bitmap is written as a JPEG at quality 90 through the output Uri the
        // screen put in the intent.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        controller.restart();
        // The result is delivered after restart and before resume, the order in which Android
        // returns a result to an activity.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();
        return camera;
    }

    /**
     * A gallery that refuses to store the image: its insert answers null, as a real provider does.
     */
    public static class RefusingGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * A null Uri from insert is what the app takes as the gallery refusing the image.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        /**
         * The other operations only return empty defaults; the refusal comes from insert.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
