/*
 * Before each test, the shutter is pressed on the camera screen to open the editor. gameLayout
 * therefore starts with one child, the photo, and each mask tap adds one ImageView on top. touch
 * builds a MotionEvent with one pointer per x,y pair, with pointer ids 0 upward, and dispatches it
 * to a mask. values reads that mask's image matrix to check moves, scales and turns. Thumbnails
 * are addressed by gallery position; positions 4 and 5 start locked and open the dialog instead of
 * adding a mask.
 */
package com.solritia.prisonescapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The editor: masks, gestures, undo and redo, the locked masks' dialog, back and OK. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private MainActivity main;
    private GameFragment game;
    private FrameLayout layout;
    private Gallery gallery;

    @Before
    public void openEditor() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonCamera).performClick();
        idle();
        main.findViewById(R.id.buttonShoot).performClick();
        idle();
        game = (GameFragment) main.getSupportFragmentManager().findFragmentByTag("game_Fragment");
        layout = main.findViewById(R.id.gameLayout);
        gallery = main.findViewById(R.id.galleryMask);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapThumbnail(int position) {
        // Item ids are drawable resource ids, as the unlock test checks. The null view is not
        // needed to trigger the gallery's click listener.
        gallery.performItemClick(null, position, gallery.getItemIdAtPosition(position));
        idle();
    }

    private ImageView newestMask() {
        // The last child is drawn on top, so it is the mask added most recently.
        return (ImageView) layout.getChildAt(layout.getChildCount() - 1);
    }

    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs: four values give two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int p = 0; p < count; p++) {
            properties[p] = new MotionEvent.PointerProperties();
            properties[p].id = p;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].x = xy[2 * p];
            coords[p].y = xy[2 * p + 1];
        }
        // After the pointer arrays come metaState 0, buttonState 0, precisions 1 and 1, and then
        // device id, edge flags, source and flags, all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void thumbnailAddsItsMaskOverThePhoto() {
        tapThumbnail(1);
        // The photo plus the one mask just added.
        assertEquals(2, layout.getChildCount());
        Bitmap mask = ((BitmapDrawable) newestMask().getDrawable()).getBitmap();
        // The opaque colour at the centre is what marks this as the drawable of thumbnail 1.
        assertEquals(0xFF388E3C, mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2));
    }

    @Test
    public void oneFingerDragsTheNewestMask() {
        tapThumbnail(0);
        float[] before = values(newestMask());
        touch(newestMask(), MotionEvent.ACTION_DOWN, 10, 10);
        touch(newestMask(), MotionEvent.ACTION_MOVE, 40, 30);
        float[] after = values(newestMask());
        // The finger went from (10,10) to (40,30), so the translation grows by 30 in x and by 20
        // in y.
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void twoFingersScaleAndRotateTheNewestMask() {
        tapThumbnail(0);
        touch(newestMask(), MotionEvent.ACTION_DOWN, 100, 100);
        // Packing index 1 above ACTION_POINTER_INDEX_SHIFT marks the second pointer as the one
        // going down.
        touch(newestMask(), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The fingers move from 100 px apart, side by side, to 200 px apart, one above the other.
        touch(newestMask(), MotionEvent.ACTION_MOVE, 150, 0, 150, 200);
        float[] after = values(newestMask());
        // Half size at first, twice that now, and turned a quarter.
        assertEquals(0, after[Matrix.MSCALE_X], 0.01);
        // With scale 1 and a quarter turn, MSCALE_X is cos 90° = 0 and MSKEW_Y is sin 90° = ±1.
        // The sign depends on which way the turn goes, hence abs.
        assertEquals(1, Math.abs(after[Matrix.MSKEW_Y]), 0.01);
    }

    @Test
    public void undoRemovesTheNewestMaskAndRedoPutsItBackWhereItWas() {
        tapThumbnail(0);
        tapThumbnail(2);
        ImageView moved = newestMask();
        touch(moved, MotionEvent.ACTION_DOWN, 10, 10);
        touch(moved, MotionEvent.ACTION_MOVE, 60, 10);
        // The translation after a 50-pixel drag along x, which redo must bring back.
        float[] where = values(moved);

        main.findViewById(R.id.imageViewUndo).performClick();
        assertEquals(2, layout.getChildCount());
        // Compared by identity: after undo, the top child is the first mask.
        assertFalse(newestMask() == moved);
        main.findViewById(R.id.imageViewRedo).performClick();
        assertEquals(3, layout.getChildCount());
        // Redo puts back the same view instance, with its matrix, not a new copy.
        assertTrue(newestMask() == moved);
        assertEquals(where[Matrix.MTRANS_X], values(moved)[Matrix.MTRANS_X], 0.01);
    }

    @Test
    public void lockedThumbnailOpensTheDialogAndAddsNoMask() {
        tapThumbnail(4);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog_fragment").isVisible());
        // Only the photo: a locked thumbnail adds no mask.
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void closeRemovesTheDialog() {
        tapThumbnail(5);
        main.findViewById(R.id.buttonClose).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_fragment"));
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void watchingTheVideoUnlocksTheMask() {
        tapThumbnail(5);
        main.findViewById(R.id.buttonVideo).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_fragment"));
        // The id at position 5 becomes the unlocked drawable, while position 4 keeps its lock
        // drawable, so one video unlocks one mask.
        assertEquals(R.drawable.btn_b_6, gallery.getItemIdAtPosition(5));
        assertEquals(R.drawable.btn_b_5_lock, gallery.getItemIdAtPosition(4));
        tapThumbnail(5);
        assertEquals(2, layout.getChildCount());
    }

    @Test
    public void backWhileTheDialogShowsOnlyRemovesTheDialog() {
        tapThumbnail(4);
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_fragment"));
        assertTrue(game.isVisible());
    }

    @Test
    public void backButtonReturnsToTheCameraScreen() {
        main.findViewById(R.id.imageViewBack).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("camera_Fragment").isVisible());
    }

    @Test
    public void okSavesTheLayoutAndOpensTheResultScreen() {
        // Deleted first, so the decode below can only read the file that OK writes.
        new File(GameFragment.BASE_PATH).delete();
        tapThumbnail(0);
        main.findViewById(R.id.imageViewOK).performClick();
        idle();
        Bitmap saved = BitmapFactory.decodeFile(GameFragment.BASE_PATH);
        // The saved picture has the layout's width, which shows the whole layout was drawn into
        // it.
        assertEquals(layout.getWidth(), saved.getWidth());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("end_fragment").isVisible());
    }
}
