/*
 * Hosts one fragment container, R.id.layout, and swaps the start, camera, game and end screens in
 * it as those fragments report button presses through the OnSelectedButtonListener callbacks. A
 * gallery pick goes to a system crop request. The cropped bitmap is written to
 * CameraFragment.BASE_PATH before a GameFragment shows it, and the uncropped pick is used when no
 * crop comes back. On back navigation the AdMob interstitial and the Solritia dialog take turns,
 * paced by the countADS counter, which many button handlers also advance. A Unity video clears the
 * per-mode flags passed to each GameFragment, and the end screen copies or shares the file at
 * GameFragment.BASE_PATH.
 */
package com.solritia.prisonescapephotoeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.solritia.appacheads.AdsDialog;
import com.solritia.appacheads.SolriTiaAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {

    /**
     * Set once in onCreate to CameraFragment.BASE_PATH, the same file SaveBitmap overwrites, so a
     * GameFragment given this URI loads the latest saved crop.
     */
    Uri picture;
    /**
     * Starts at the same path as picture and is replaced by the URI of each gallery pick; the game
     * falls back to it when no crop is saved.
     */
    Uri pic;
    /**
     * Destination of the latest save from the end screen: a millisecond timestamp plus .jpg under
     * SAVE_PATH.
     */
    public String  new_path;
    /**
     * Evaluated once when the class loads, giving a PrisonEscape folder inside the shared Pictures
     * directory; the trailing slash lets a file name be appended directly.
     */
    public static final String
    SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
            Environment.DIRECTORY_PICTURES + "/PrisonEscape/";
    /**
     * Request codes that onActivityResult switches on: first the gallery pick, then the crop
     * started from its result.
     */
    static final int GALLERY_REQUEST = 2;  // The request code
    static final int PIC_CROP = 3;
    /**
     * Package names passed to shareResult(String) so the send intent goes only to that app.
     */
    private static final String APP_Insta = "com.instagram.android";
    private static final String APP_VK = "com.vkontakte.android";
    private InterstitialAd mInterstitialAd;
    AdsDialog solritiaADS;
    /**
     * Turn counter for showADS: an odd value picks the Solritia dialog, an even one the AdMob
     * interstitial.
     */
    int ads =1;
    /**
     * Pacing counter shared by showADS, showGoogleADS and several button handlers. An ad may show
     * only when it exceeds 1, and a reset to 0 means the next ad needs at least two more
     * increments.
     */
    int countADS=1;
    /**
     * Flags passed to every new GameFragment through setLock. They start true in onCreate, and
     * mode 4 or 5 clears its own flag once a Unity video is shown, so they last only as long as
     * this activity instance.
     */
    private boolean mVideoAD1;
    private boolean mVideoAD2;
    /**
     * Last button index from onGameFragment, read by onDialogSelected to know which flag the video
     * clears.
     */
    private int gameMode;
    public static final int HIT_SOUND_ID = 1;
    public SoundPool soundPool;
    public Map<Integer, Integer> soundMap;
    /**
     * Music stream volume, read once in initializeSoundEffects and used for both channels on every
     * playSound call.
     */
    public int volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView so the layout inflates with AppTheme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(getApplicationContext(), getString(R.string.AdMob_banner_bottom));

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        // Loading again on close keeps an interstitial ready for the next showADS or showGoogleADS
        // call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        solritiaADS = new AdsDialog();
        // Only the close event matters here: it loads the next Solritia dialog. Load and failure
        // events are ignored.
        solritiaADS.setListener(new SolriTiaAdsListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                requestNewSolritiaADS();
            }
        });
        requestNewSolritiaADS();

        UnityAds.initialize(this,getString(R.string.Unity_ID),null);
        mVideoAD1=true;
        mVideoAD2=true;

        picture = Uri.parse(CameraFragment.BASE_PATH);
        pic = Uri.parse(CameraFragment.BASE_PATH);

        initializeSoundEffects(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // добавляем фрагмент
        StartFragment startFragment= new StartFragment();
        // Added without addToBackStack, so the start screen is the bottom of the stack and back
        // from it leaves the activity.
        fragmentTransaction.add(R.id.layout, startFragment,"start_fragment");
        fragmentTransaction.commit();
    }

    /**
     * Loads the next Solritia dialog; called at startup and after each close.
     */
    private void requestNewSolritiaADS() {
        solritiaADS.LoadAd("YOUR_SOLRITIA_APP_ID",getApplicationContext());

    }

    /**
     * Trace from a fresh start (countADS 1, ads 1): the first call only raises countADS to 2. The
     * second call picks the Solritia dialog because ads is odd, then leaves countADS at 1 and ads
     * at 2, and two calls later the interstitial is tried. The turn and the reset happen even when
     * the chosen ad was not loaded.
     */
    public void showADS(){
        if(countADS>1){
            if(ads%2==0){
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }else {
                if(solritiaADS.isLoaded()){
                    solritiaADS.show(getSupportFragmentManager(),"tag");
                }
            }
            countADS = 0;
            ads++;
        }
        countADS++;
    }
    /**
     * Unlike showADS, the counter resets only when an ad actually shows, so an interstitial that
     * is not yet loaded is tried again on the next call.
     */
    public void showGoogleADS(){
        if (mInterstitialAd.isLoaded()&&countADS>1) {
            mInterstitialAd.show();
            countADS = 0;
        }
        countADS++;

    }

    /**
     * Marks the emulator and the device in R.string.ID_DEVICE as test devices, so those get test
     * ads; the same request serves every reload.
     */
    private void requestNewInterstitial() {
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();

        mInterstitialAd.loadAd(adRequestI);
    }

    private void initializeSoundEffects(Context context)
    {
        // A maxStreams of 1 lets only one sound play at a time, so a new hit cuts off one still
        // playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        AudioManager audioManager = (AudioManager)context.getSystemService(AUDIO_SERVICE);
        this.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundMap = new HashMap<Integer, Integer>();
        // load returns at once and decodes in the background; the map keeps the ID it returns
        // under HIT_SOUND_ID.
        soundMap.put(HIT_SOUND_ID, soundPool.load(context, R.raw.hit, 1));
    }

    /**
     * Plays once (loop 0) at normal rate 1.0f with the stored volume on both channels; skipped
     * only when the pool is null.
     */
    private void playSound() {
        if (soundPool != null)
        {

            soundPool.play(HIT_SOUND_ID, volume,volume,1,0,1.0f);


        }
    }

    @Override
    protected void onDestroy() {
        // onCreate makes a new pool each time the activity is created.
        soundPool.release();
        super.onDestroy();
    }

    /*------------------------------Start Buttons-------------------*/
    @Override
    //choose button in StartFragment
    public void onStartFragmentSelected(int buttonIndex) {
        playSound();
        // Index 1 opens the camera screen on the back stack, and 2 opens the URL in
        // R.string.appelsin in a browser; other indices only play the sound.
        switch (buttonIndex){
            case 1:
                // Each trip to the camera screen counts toward ad pacing and may show an
                // interstitial.
                showGoogleADS();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // добавляем фрагмент
                CameraFragment cameraFragment =new CameraFragment();
                fragmentTransaction.replace(R.id.layout, cameraFragment, "camera_Fragment");
                // The back-stack entry lets back return to the start screen, and that pop is where
                // showADS runs.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 2:
                // Leaving for the browser only advances the counter.
                countADS ++;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.appelsin)));
                startActivity(browserIntent);
                break;
        }
    }

    @Override
    //Start buttons in CameraFragment
    public void onCameraFragment(int buttonIndex) { playSound();
                // Index 0 goes back, 1 picks a gallery image, and 2 starts the game with the image
                // at picture.
                switch (buttonIndex){
                    case 0:
                        onBackPressed();
                        break;
                    case 1:
                        countADS++;
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        // The pick comes back to onActivityResult under GALLERY_REQUEST.
                        startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
                        break;
                    case 2:
                        showGoogleADS();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // добавляем фрагмент
                        GameFragment gameFragment =new GameFragment();
                        gameFragment.setPic(picture);
                        // Booleans are passed by value, so a later unlock reaches this fragment
                        // only through the setLock call in onDialogSelected.
                        gameFragment.setLock(mVideoAD1,mVideoAD2);
                        fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    }
    }

    @Override
    //Start buttons in GameFragment
    public void onGameFragment(int button) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment= new DialogFragment();
        // Stored before the switch so a later dialog choice knows whether mode 4 or 5 opened it.
        gameMode=button;
        switch (button){

            case 0:
                onBackPressed();
                break;
            case 1:
                showGoogleADS();
                EndFragment endFragment = new EndFragment();
                fragmentTransaction.replace(R.id.layout, endFragment, "end_fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            // Modes 4 and 5 lay the dialog over R.id.dialogLayout with no back-stack entry;
            // onBackPressed and onDialogSelected find it again by the dialog_fragment tag.
            case 4:
                countADS++;
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                fragmentTransaction.commit();
                break;
            case 5:
                countADS++;
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                fragmentTransaction.commit();
                break;
            // Only indices not listed above play the hit sound, so 0, 1, 4 and 5 are silent.
            default:
                playSound();
                break;
        }
    }

    @Override
    //$ buttons Dialog
    public void onDialogSelected(int buttonIndex) {
        playSound();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (buttonIndex){
            case 1:
                // Expects the dialog to be attached under dialog_fragment.
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;

            case 2:
                //video ads

                if(UnityAds.isInitialized()& UnityAds.isReady()) {
                    // The flags are cleared and the dialog removed as soon as show is called,
                    // without waiting for the video to end.
                    UnityAds.show(MainActivity.this);

                    if(gameMode==4){
                        mVideoAD1=false;
                    }
                    if (gameMode==5){
                        mVideoAD2= false;
                    }
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                    // Expects the game fragment still attached under game_Fragment; it gets the
                    // new flags and the mode to unlock.
                    GameFragment gameFragment = (GameFragment) fragmentManager.findFragmentByTag("game_Fragment");
                    gameFragment.setLock(mVideoAD1,mVideoAD2);
                    gameFragment.unLock(gameMode);
                }else{
                    // With no video ready the dialog stays open, so the user can try again.
                    Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    //End buttons
    public void onEndClickButton(int buttonIndex) {
        playSound();
        // Every end-screen button advances ad pacing before its case runs.
        countADS++;
        switch (buttonIndex){
            case 0:
                onBackPressed();
                break;
            case 1:
                shareResult(APP_Insta);
                break;
            case 2:
                shareResult(APP_VK);
                break;
            case 3:
                // Example: a save at millis 1234567890123 goes to SAVE_PATH + 1234567890123.jpg,
                // so each save gets its own file, and copyFile copies the bytes unchanged.
                new_path =SAVE_PATH+ Long.toString(System.currentTimeMillis())+".jpg";
                copyFile(GameFragment.BASE_PATH, new_path);
                break;
            case 4:
                // A send intent with no target package leaves the choice of app to the system.
                shareResult();
                break;
            case 5:
                showGoogleADS();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // добавляем фрагмент
                StartFragment startFragment =new StartFragment();
                // Pushed on the back stack, so back from this new start screen returns to the end
                // screen instead of leaving.
                fragmentTransaction.replace(R.id.layout, startFragment, "start_fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

    /*------------------------------Take picture-------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction;
        switch (requestCode) {

            case GALLERY_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Kept in pic so the PIC_CROP fallback and the fragment opened below can use
                    // the picked image.
                    pic = imageReturnedIntent.getData();

                    try {
                        //start piccroper
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        //set image type
                        cropIntent.setDataAndType(pic, "image/*");
                        //set parameters
                        cropIntent.putExtra("crop", "true");
                        // Asks for a square crop scaled to 256 by 256 pixels, with the bitmap
                        // returned in the result extras under data, where the PIC_CROP case reads
                        // it.
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        cropIntent.putExtra("outputX", 256);
                        cropIntent.putExtra("outputY", 256);
                        cropIntent.putExtra("return-data", true);
                        startActivityForResult(cropIntent, PIC_CROP);
                    }
                    catch(ActivityNotFoundException anfe){
                        //display error
                        String errorMessage = getString(R.string.crop_error);
                        // Without a crop activity, onCameraFragment(2) pushes a game fragment for
                        // picture, and the lines after this catch then replace it with one for
                        // pic.
                        Toast toast = Toast.makeText(this,errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                        //no crop performed
                        onCameraFragment(2);
                    }
                    // start game fragment
                    fragmentManager = getSupportFragmentManager();
                    // Also runs after a crop request has started, so the picked image shows in a
                    // game fragment until a crop result replaces it; this transaction adds no
                    // back-stack entry.
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // добавляем фрагмент
                    GameFragment gameFragment = new GameFragment();
                    gameFragment.setPic(pic);
                    gameFragment.setLock(mVideoAD1,mVideoAD2);
                    fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
                    fragmentTransaction.commit();

                } else {
                    // Pick cancelled: the camera fragment is expected under camera_Fragment and is
                    // told to refresh.
                    CameraFragment cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag("camera_Fragment");
                    cameraFragment.refreshCamera();
                }
                break;

            case PIC_CROP:
                if (resultCode == RESULT_OK && imageReturnedIntent != null
                        && imageReturnedIntent.getExtras() != null) {
                    //get the returned data
                    Bundle extras = imageReturnedIntent.getExtras();
                    //get the cropped bitmap
                    Bitmap thePic = extras.getParcelable("data");
                    // Writes to CameraFragment.BASE_PATH, the file `picture` points at, so
                    // setPic(picture) below loads the crop. A failed save keeps the uncropped pick.
                    if (!SaveBitmap(thePic)) break;

                    // Shown directly, outside the countADS pacing used elsewhere.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    // start game fragment
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // добавляем фрагмент
                    GameFragment gameFragment = new GameFragment();
                    gameFragment.setPic(picture);
                    gameFragment.setLock(mVideoAD1,mVideoAD2);
                    fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    // Crop cancelled or returned no extras, so the game uses the uncropped pick.
                    Log.i("3201", "CancelCROP");
                    // Reuses the manager fetched at the top of the method.
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // добавляем фрагмент
                    GameFragment gameFragment = new GameFragment();
                    gameFragment.setPic(pic);
                    gameFragment.setLock(mVideoAD1,mVideoAD2);
                    fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

                break;
        }
    }

    /**
     * Overwrites CameraFragment.BASE_PATH. Failures show a toast and return false.
     */
    private boolean SaveBitmap(Bitmap bm){
        // Parent folders are created first because opening a FileOutputStream fails when the
        // directory is missing.
        File pic = new File(CameraFragment.BASE_PATH);
        FileOutputStream fos = null;

        try {
            // Не созданы ли родительские каталоги?
            if (!pic.getParentFile().exists()) {
                // Создаем родительские каталоги
                pic.getParentFile().mkdirs();
            }
            pic.createNewFile();
            fos = new FileOutputStream(pic);

            // PNG is lossless, so the quality value 100 has no effect; compress returns false when
            // encoding fails, and the toast below reports it.
            boolean saved = bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            if (!saved){
                // Здесь подобное сообщение об ошибке
                Toast.makeText(getApplicationContext(), "Error saved picture", Toast.LENGTH_SHORT).show();
            }
            fos.close();
            return saved;
        }catch (Exception e){
            // Any exception lands here, including the NullPointerException a null bitmap gives at
            // compress.
            Toast.makeText(getApplicationContext(), "Save ERROR", Toast.LENGTH_SHORT).show();
            return false;
        }finally {
            // The second close covers the paths where an exception skipped the close in the try
            // block.
            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
        }

    }


    /**
     * Shares the file at GameFragment.BASE_PATH as a GIF stream through a file URI, with
     * R.string.share as the text.
     */
    private void shareResult() {
        Intent intent= new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(GameFragment.BASE_PATH)));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
        startActivity(intent);
    }

    private void shareResult(String pac) {
        // When the package is missing, isAppInstall has already shown a toast and nothing is sent.
        boolean isAppInstall = isAppInstall(pac);

        if (isAppInstall) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/gif");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(GameFragment.BASE_PATH)));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
            intent.setPackage(pac);
            startActivity(intent);
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so both
     * failure branches show the same toast and return false.
     */
    private boolean isAppInstall(String pac) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            PackageInfo pi = packageManager.getPackageInfo(pac,0);
            if (pi!=null){
                installed = true;
            }else {
                Toast.makeText(getApplicationContext(), getString(R.string.pack),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.pack),
                    Toast.LENGTH_SHORT).show();
        }
        return installed;
    }

    /*Save gif in SD*/
    private void copyFile(String inputPath, String outputPath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // The destination's parent folders are created first, as in SaveBitmap.
            File pic = new File(outputPath);
            // Не созданы ли родительские каталоги?
            if (!pic.getParentFile().exists()) {
                // Создаем родительские каталоги
                pic.getParentFile().mkdirs();
            }
            pic.createNewFile();
            //input
            in = new FileInputStream(inputPath);
            //output
            out = new FileOutputStream(outputPath);

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte file
            // takes reads of 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            // The success toast shows only after a full copy; failures are only logged under tag,
            // with no message to the user.
            Toast.makeText(getApplicationContext(), getString(R.string.save), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // Each stream is closed separately, so a failure closing one still lets the other
            // close.
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
        }
    }
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // While the video dialog exists, back acts only on it: a visible dialog is removed, and a
        // hidden one makes back do nothing.
        DialogFragment dialogFragment =(DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment");
        if(dialogFragment != null){
            if(dialogFragment.isVisible()){
                fragmentTransaction.remove(dialogFragment);
                fragmentTransaction.commit();
            }
        }else {
            // Ads are considered only when back pops a fragment, not when it leaves the start
            // screen.
            if(fragmentManager.getBackStackEntryCount()!=0){
                showADS();
            }
            super.onBackPressed();
        }
    }
}
