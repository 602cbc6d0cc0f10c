/*
 * Lets the user place mask images from a gallery over a chosen photo, move, scale and rotate them
 * by touch, undo and redo placements, and save the combined picture as a JPEG. A gallery tap
 * either calls addMask, which stacks a new full-size ImageView with its own Matrix on gameLayout,
 * or, for locked positions 4 and 5, reports the position to the activity. unLock and onResume
 * later swap in the unlocked button images. The shared onTouch listener edits the field matrix,
 * which addMask, onClickUndo and onClickRedo keep pointed at the top mask's matrix, and the OK
 * button saves gameLayout to BASE_PATH, the file the result screen reads.
 */
package com.solritia.prisonescapephotoeditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GameFragment extends Fragment implements View.OnClickListener  {

    /**
     * Fixed output file shared with EndFragment, so each save overwrites it. The path is built
     * from the external storage directory when the class loads.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ Environment.DIRECTORY_PICTURES + "/PrisonEscape/res.jpg";
    private Uri mPic;
    FrameLayout gameLayout;
    LinearLayout layoutButton;
    ImageView imageViewPhoto;

    ImageAdapter imageAdapter;
    Gallery galleryMask;

    /**
     * Mask drawables indexed by gallery position, so position i in ImageAdapter pairs with
     * mMask[i].
     */
    private final Integer[] mMask = {R.drawable.b_1, R.drawable.b_2, R.drawable.b_3, R.drawable.b_4, R.drawable.b_5, R.drawable.b_6};

    /**
     * Gallery position used by addMask and restored by onResume. It is set on every gallery tap,
     * locked positions included.
     */
    int selectedPosition = 1;

    public void setPic(Uri mPic) {
        this.mPic = mPic;
    }
    /**
     * Both locks start true. setLock overrides them, and onResume applies any lock that is off to
     * the gallery.
     */
    public boolean mLock1 = true;
    public boolean mLock2 = true;

    public void setLock(boolean lock1, boolean lock2){
        mLock1 = lock1;
        mLock2 = lock2;
    }

    /**
     * mask and matrixArrayList are parallel stacks, so the matrix at index i belongs to the mask
     * at index i. The undone lists hold undone pairs for redo in the same order, and addMask
     * clears them.
     */
    private ArrayList<ImageView> mask = new ArrayList<ImageView>();
    private ArrayList<ImageView> undoneMask = new ArrayList<ImageView>();
    private ArrayList<Matrix> matrixArrayList = new ArrayList<Matrix>();
    private ArrayList<Matrix> undoneMatrixArrayList = new ArrayList<Matrix>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game, container, false);
        Log.i("3201", "CREATE");

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);

        gameLayout = (FrameLayout) rootView.findViewById(R.id.gameLayout);
        layoutButton = (LinearLayout) rootView.findViewById(R.id.layoutButton);
        ImageView imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        ImageView imageViewOK = (ImageView) rootView.findViewById(R.id.imageViewOK);
        imageViewPhoto = (ImageView) rootView.findViewById(R.id.imageViewPhoto);
        ImageView imageViewUndo = (ImageView) rootView.findViewById(R.id.imageViewUndo);
        ImageView imageViewRedo = (ImageView) rootView.findViewById(R.id.imageViewRedo);
        imageViewUndo.setOnClickListener(this);
        imageViewRedo.setOnClickListener(this);
        imageAdapter = new ImageAdapter(getContext());
        galleryMask = (Gallery) rootView.findViewById(R.id.galleryMask);
        galleryMask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The activity must implement OnSelectedButtonListener. Every tap first reports
                // -1, then runs the handling for the tapped position.
                OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
                listener.onGameFragment(-1);
                selectedPosition = i;
                // Locked masks are reported to the activity instead of being added
                switch (i){
                    case 4:
                        if (mLock1) listener.onGameFragment(i);
                        else addMask();
                        break;
                    case 5:
                        if (mLock2) listener.onGameFragment(i);
                        else addMask();
                        break;
                    default: addMask();
                }
            }
        });
        imageViewBack.setOnClickListener(this);
        imageViewOK.setOnClickListener(this);
        // setPic must be called before this view is created, or the photo view is given whatever
        // mPic holds at that moment.
        imageViewPhoto.setImageURI(mPic);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the adapter again makes the gallery rebuild its item views from the adapter's
        // current, possibly unlocked, images, and then the saved selection is restored.
        if (!mLock1) {mMask[4] = R.drawable.b_5; imageAdapter.unLock(4);}
        if (!mLock2) {mMask[5] = R.drawable.b_6; imageAdapter.unLock(5);}
        galleryMask.setAdapter(imageAdapter);
        galleryMask.setSelection(selectedPosition);
    }

    /**
     * Only positions 4 and 5 have an effect: the gallery is rebuilt and moved to the unlocked
     * position. Any other position is ignored.
     */
    public void unLock(int position){
        if (position==4) {
            mMask[position] = R.drawable.b_5;
            imageAdapter.unLock(position);
            galleryMask.setAdapter(imageAdapter);
            galleryMask.setSelection(position);
        }
        if (position==5) {
            mMask[position] = R.drawable.b_6;
            imageAdapter.unLock(position);
            galleryMask.setAdapter(imageAdapter);
            galleryMask.setSelection(position);
        }
    }

    @Override
    public void onClick(View view){
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        // -1 is reported before any button-specific code, the same as for gallery taps.
        listener.onGameFragment(-1);
        switch (view.getId()){
            case R.id.imageViewBack:
                listener.onGameFragment(0);
                break;
            case R.id.imageViewOK:
                // The screenshot is written before the activity is notified, so the file is in
                // place when the next screen reads it. A failed save keeps the editor open.
                if (takeScreenShot(gameLayout)) listener.onGameFragment(1);
                break;
            case R.id.imageViewUndo: onClickUndo();
                break;
            case R.id.imageViewRedo: onClickRedo();
                break;
        }
    }


    // Drag with one finger, pinch to zoom and rotate with two
    ImageView.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ImageView currentView = (ImageView)view;
            // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match the cases below whichever finger sent them.
            switch (event.getAction() & MotionEvent.ACTION_MASK){
                // Masks fill the whole layout and this listener consumes the event, so the topmost
                // mask receives touches. Gestures edit the shared matrix field, the matrix of the
                // last added or redone mask.
                case MotionEvent.ACTION_DOWN: savedMatrix.set(matrix);
                    // Moves are measured from this down point against savedMatrix, so each
                    // ACTION_MOVE replaces the transform instead of adding to it.
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    lastEvent = null;
                    break;
                // If the fingers start closer than 10 px, mode stays DRAG and no scale is applied,
                // which keeps the scale from dividing by a near-zero distance.
                case MotionEvent.ACTION_POINTER_DOWN: oldDist = spacing(event);
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    // onTouch only checks whether lastEvent is non-null, as the sign that a second
                    // finger is down.
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    // The starting angle is the reference, and later moves rotate by their
                    // difference from it.
                    startRotation = rotation(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_MOVE: if (mode == DRAG){
                    matrix.set(savedMatrix);
                    // Example: down at (100, 100) and now at (130, 90) gives a translation of (30,
                    // -10), applied to the matrix saved at ACTION_DOWN.
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx,dy);
                }
                    else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: fingers 200 px apart at ACTION_POINTER_DOWN and 300 px apart
                        // now give scale 1.5 around the midpoint taken at ACTION_POINTER_DOWN.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (lastEvent != null && event.getPointerCount() == 2) {
                        newRot = rotation(event);
                        // Example: an angle of 30 degrees at ACTION_POINTER_DOWN and 45 degrees
                        // now rotate by 15 degrees around the same midpoint, on top of the scale
                        // just applied.
                        float r = newRot - startRotation;
                        matrix.postRotate(r, mid.x, mid.y);
                    }
                }
                break;
            }
            // The touched view gets the shared matrix, which is the top mask's matrix, so the
            // transform follows it.
            currentView.setImageMatrix(matrix);
            // Returning true consumes the event, so the later move and up events of the same
            // gesture reach this view.
            return true;
        }
    };
    /**
     * Adds the gallery's selected mask as the new top layer and starts a fresh matrix for it. Any
     * pending redo history is discarded first.
     */
    private void addMask(){
        undoneMask.clear();
        undoneMatrixArrayList.clear();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(mMask[selectedPosition]);
        mask.add(imageView);
        // Because it is added last, the view is drawn over the photo and the earlier masks, and it
        // fills the layout.
        gameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // matrix now refers to the new mask's Matrix, the same object stored on matrixArrayList,
        // so later gestures move this mask.
        matrix = new Matrix();
        matrixArrayList.add(matrix);
        // Both offsets use the layout width. Example: a width of 1080 gives (490, 490), and the
        // postScale then halves both the image and the offset, putting its top-left corner at
        // (245, 245).
        matrix.setTranslate(gameLayout.getWidth() / 2 - 50, gameLayout.getWidth() / 2 - 50);
        matrix.postScale(0.5f, 0.5f);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
        imageView.setOnTouchListener(onTouch);
    }

    /**
     * The matrix of the last added or redone mask; null until the first addMask.
     */
    Matrix matrix;
    /**
     * Copy of matrix taken at ACTION_DOWN and at a two-finger ACTION_POINTER_DOWN, and every move
     * starts from it.
     */
    Matrix savedMatrix = new Matrix();
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * NONE, DRAG or ZOOM. Down events set it, and it resets to NONE when any finger lifts.
     */
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance at the second finger's down event, used as the divisor for the scale.
     */
    float oldDist = 1f;
    private float[] lastEvent = null;
    private float startRotation = 0f;
    private float newRot = 0f;

    /**
     * Euclidean distance between pointers 0 and 1, so the event must have at least two pointers.
     */
    private float spacing(MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x*x+y*y);
    }

    /**
     * Writes the midpoint of pointers 0 and 1 into point, reusing the caller's PointF.
     */
    private void midPoint(PointF point, MotionEvent event){
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x/2,y/2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0, as given by
     * atan2.
     */
    private float rotation(MotionEvent event){
        double delta_x = event.getX(0)- event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }




    /**
     * Moves the last mask and its matrix onto the redo stacks; does nothing when no mask is left.
     * If masks remain, matrix switches to the new top one.
     */
    public void onClickUndo(){
        Log.i("3201", mask.size()+" "+undoneMask.size());
        if (mask.size()>0) {
            ImageView imageView = mask.remove(mask.size() - 1);
            undoneMask.add(imageView);
            gameLayout.removeView(imageView);
            // The matrix leaves together with its mask, so a redo restores the exact transform.
            undoneMatrixArrayList.add(matrixArrayList.remove(matrixArrayList.size()-1));
            // When the last mask is undone, matrix keeps referring to the removed mask's matrix,
            // and no mask view is left to receive touches.
            if (matrixArrayList.size()>0) matrix = matrixArrayList.get(matrixArrayList.size()-1);
        }
    }

    public void onClickRedo(){
        Log.i("3201", mask.size()+" "+undoneMask.size());
        if (undoneMask.size()>0) {
            ImageView imageView = undoneMask.remove(undoneMask.size()-1);
            mask.add(imageView);
            // The restored matrix becomes the shared one, so gestures move the redone mask.
            matrix = undoneMatrixArrayList.remove(undoneMatrixArrayList.size()-1);
            matrixArrayList.add(matrix);
            imageView.setImageMatrix(matrix);
            // addView without parameters reuses the LayoutParams the view kept when it was
            // removed, so it fills the layout again, and it goes on top.
            gameLayout.addView(imageView);
        }
    }

    /**
     * Renders gameLayout, with the photo and all masks inside it, through its drawing cache and
     * saves the result. Returns whether SaveBitmap succeeded.
     */
    public boolean takeScreenShot(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        boolean saved = SaveBitmap(b);
        // The cache is switched off only after SaveBitmap has finished with the bitmap it
        // returned.
        view.setDrawingCacheEnabled(false);
        return saved;
    }

    /**
     * Creates the parent folders, then writes a JPEG at quality 100. Failures show a toast, are
     * not thrown, and return false.
     */
    public boolean SaveBitmap(Bitmap b) {
        File pic = new File(BASE_PATH);
        FileOutputStream fos = null;
        try {
            // If mkdirs fails, opening the stream throws, and the catch below reports it.
            if(!pic.getParentFile().exists())
                pic.getParentFile().mkdirs();
            // createNewFile returns false for a file that already exists. FileOutputStream then
            // truncates it, so the previous result is replaced.
            pic.createNewFile();
            fos = new FileOutputStream(pic);
            // Quality 100 is the JPEG maximum.
            boolean saved = b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (!saved) Toast.makeText(getActivity().getApplicationContext(), "Error saved picture", Toast.LENGTH_SHORT).show();
            fos.close();
            return saved;
        }
        catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(), "Save ERROR", Toast.LENGTH_SHORT).show();
            return false;
        }
        finally {
            // Closes the stream when an exception skipped the close above. Closing a
            // FileOutputStream that is already closed has no effect.
            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
        }
    }
}
