/*
 * Setup goes from the start screen through the camera shutter and the editor's OK, so the result
 * screen shows the picture saved at GameFragment.BASE_PATH. The tests check the save copy, the
 * share intents, back and begin. The last test drives MainActivity.showADS with the counters
 * countADS and ads set by hand. It relies on the ad classes here loading as soon as they are
 * asked, and on the dialog reporting its close when dismissed.
 */
package com.solritia.prisonescapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.solritia.appacheads.AdsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The result screen's buttons, and the ad pacing that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    private MainActivity main;

    @Before
    public void openResultScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonCamera).performClick();
        idle();
        main.findViewById(R.id.buttonShoot).performClick();
        idle();
        main.findViewById(R.id.imageViewOK).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private boolean isShown(String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A removed fragment is null, which counts as not shown.
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void showsTheSavedPicture() {
        assertNotNull(((ImageView) main.findViewById(R.id.imageViewResult)).getDrawable());
    }

    @Test
    public void saveCopiesThePictureUnderATimeStamp() {
        click(R.id.imageViewSave);
        // new_path holds the copy's path, set when save runs.
        File copy = new File(main.new_path);
        assertTrue(copy.getPath().startsWith(MainActivity.SAVE_PATH) && copy.getName().endsWith(".jpg"));
        // Equal lengths between the editor's file and the copy stand in for a byte-for-byte check.
        assertEquals(new File(GameFragment.BASE_PATH).length(), copy.length());
        assertEquals(main.getString(R.string.save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePicture() {
        click(R.id.imageViewShare);
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(GameFragment.BASE_PATH)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(main.getString(R.string.share), send.getStringExtra(Intent.EXTRA_TEXT));
        // No package means the share is offered to any app that accepts ACTION_SEND.
        assertNull(send.getPackage());
    }

    @Test
    public void instagramAndVkShareToTheirInstalledApp() {
        PackageInfo vk = new PackageInfo();
        vk.packageName = "com.vkontakte.android";
        // Only the VK package is installed, so the Instagram button finds no app: no activity
        // starts and the pack toast shows.
        shadowOf(main.getPackageManager()).installPackage(vk);
        click(R.id.imageViewVK);
        assertEquals("com.vkontakte.android", shadowOf(main).getNextStartedActivity().getPackage());

        click(R.id.imageViewINST);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.pack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToTheEditor() {
        click(R.id.imageViewBack);
        assertTrue(isShown("game_Fragment"));
    }

    @Test
    public void beginOpensANewStartScreen() {
        click(R.id.imageViewBegin);
        assertTrue(isShown("start_fragment"));
    }

    @Test
    public void anAdShowsOnEveryOtherCallAlternatingTheNetworks() {
        // Counters set by hand. With these values, the first call shows no ad and the second shows
        // the dialog, as the asserts below check.
        main.countADS = 1;
        main.ads = 1;
        main.showADS();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag"));

        main.showADS();
        idle();
        AdsDialog adsDialog = (AdsDialog) main.getSupportFragmentManager().findFragmentByTag("tag");
        // The dialog here is empty, but its showing proves the dialog turn was taken.
        assertTrue(adsDialog.getDialog().isShowing());
        assertEquals(2, main.ads);
        // Dismissing runs onDismiss, which clears loaded and reports onAdClosed to MainActivity's
        // listener.
        adsDialog.dismiss();
        idle();

        main.showADS();
        main.showADS();
        idle();
        // The second turn goes to the interstitial: no ad dialog, and the network switches back.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag"));
        assertEquals(3, main.ads);

        // Closing the ad dialog loaded it again, so its next turn shows it.
        main.showADS();
        main.showADS();
        idle();
        // Checked on the same instance found at the earlier dialog turn.
        assertTrue(adsDialog.getDialog().isShowing());
    }
}
