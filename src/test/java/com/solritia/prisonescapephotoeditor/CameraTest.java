/*
 * Starts MainActivity under Robolectric and opens the camera screen before each test. Activity
 * results are delivered by hand through receiveResult, which must be given the request that
 * started the activity. For that reason pickFromGallery stores the pick request in pick before any
 * result is sent. editorPhotoWidth tells which picture reached the editor by its width: 100 for
 * the picked PNG and 256 for the cropped bitmap.
 */
package com.solritia.prisonescapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The camera screen: shutter, gallery pick and crop into the editor, cancels and back. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private MainActivity main;
    private CameraFragment camera;
    /**
     * The pick request, kept so that receiveResult can answer it.
     */
    private Intent pick;

    @Before
    public void openCameraScreen() {
        // Removes the file a previous run left behind, so each exists() check sees only this
        // test's write.
        new File(CameraFragment.BASE_PATH).delete();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonCamera).performClick();
        // Runs the main looper so the fragment transaction started by the click has committed
        // before the lookup by tag.
        idle();
        camera = (CameraFragment) main.getSupportFragmentManager().findFragmentByTag("camera_Fragment");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Width of the photo that the editor shows, or -1 when it shows none. */
    private int editorPhotoWidth() {
        idle();
        GameFragment game = (GameFragment) main.getSupportFragmentManager().findFragmentByTag("game_Fragment");
        // Fails the test unless the editor is showing.
        assertTrue(game.isVisible());
        ImageView photo = game.getView().findViewById(R.id.imageViewPhoto);
        return photo.getDrawable() == null ? -1 : photo.getDrawable().getIntrinsicWidth();
    }

    private Intent pickFromGallery() throws Exception {
        main.findViewById(R.id.buttonGallery).performClick();
        // getNextStartedActivityForResult takes the request off Robolectric's queue, so the next
        // call in cropRequestOfAPick finds the crop request.
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // The 100-pixel width is what lets the editor's width identify this pick later.
        Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Shaped like a gallery answer: only a data URI that points at the picked file.
        return new Intent().setData(Uri.fromFile(picked));
    }

    /** Returns the crop request that a gallery pick starts. */
    private Intent cropRequestOfAPick() throws Exception {
        Intent picked = pickFromGallery();
        // Answering the pick is what makes the activity start the crop request read on the next
        // line.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void shutterWritesThePictureAndOpensTheEditor() {
        // Proves the preview was started by onResume or surfaceChanged before the shutter is
        // pressed.
        assertTrue(shadowOf(camera.camera).isPreviewing());
        main.findViewById(R.id.buttonShoot).performClick();
        // Checked right after the click with no idle, so the picture callback must already have
        // run during performClick.
        assertTrue(new File(CameraFragment.BASE_PATH).exists());
        // Only the method's own check that the editor is visible matters here. The width it
        // returns is not used.
        editorPhotoWidth();
    }

    @Test
    public void pickThenCropOpensTheEditorWithTheCrop() throws Exception {
        Intent crop = cropRequestOfAPick();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The editor already shows the pick, 100 wide, before the crop answers.
        assertEquals(100, editorPhotoWidth());

        Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // The crop answers with a bitmap in the "data" extra. It is written to BASE_PATH, and the
        // editor then shows it 256 wide.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(new File(CameraFragment.BASE_PATH).exists());
        assertEquals(256, editorPhotoWidth());
    }

    @Test
    public void cancelledCropOpensTheEditorWithThePick() throws Exception {
        Intent crop = cropRequestOfAPick();
        shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // A cancelled crop writes nothing to BASE_PATH, and the editor keeps the pick.
        assertFalse(new File(CameraFragment.BASE_PATH).exists());
        assertEquals(100, editorPhotoWidth());
    }

    @Test
    public void cropWithoutExtrasOpensTheEditorWithThePick() throws Exception {
        Intent crop = cropRequestOfAPick();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(100, editorPhotoWidth());
    }

    @Test
    public void withoutACropScreenTheEditorOpensAndSaysSo() throws Exception {
        Intent picked = pickFromGallery();
        // With checkActivities on, starting an intent that no activity resolves fails. The crop
        // request therefore cannot start, which leads to the crop_error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(main.getString(R.string.crop_error), ShadowToast.getTextOfLatestToast());
        assertEquals(100, editorPhotoWidth());
    }

    @Test
    public void cancelledPickRestartsThePreview() throws Exception {
        pickFromGallery();
        // Stopped by hand, so the isPreviewing check below can only pass if the cancelled pick
        // restarted the preview.
        camera.camera.stopPreview();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(camera.camera).isPreviewing());
        assertTrue(camera.isVisible());
    }

    @Test
    public void backReturnsToTheStartScreen() {
        main.findViewById(R.id.buttonBack).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("start_fragment").isVisible());
    }
}
