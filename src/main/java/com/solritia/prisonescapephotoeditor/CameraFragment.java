/*
 * Shows a live camera preview and reports the screen's three buttons to the hosting activity as
 * codes through OnSelectedButtonListener.onCameraFragment. The camera is opened in onResume and
 * released in onPause, so the field camera is null while the fragment is paused. refreshCamera
 * does nothing while it is null. The surface callbacks and onResume both call refreshCamera, so
 * the preview starts whichever of the camera and the surface is ready last. The shutter reports 2
 * only after SavePicture has returned, so the activity can read BASE_PATH when the code arrives.
 */
package com.solritia.prisonescapephotoeditor;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen: a live preview, and buttons that report back 0, gallery 1 and, once the shutter's
 * picture is written to BASE_PATH, 2 to the hosting activity.
 */
public class CameraFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * The picture the editor opens: the camera's shot or the gallery pick's crop.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ Environment.DIRECTORY_PICTURES + "/PrisonEscape/photo.jpg";
    /**
     * Read directly by CameraTest. Null before the first onResume and after each onPause.
     */
    Camera camera;
    /**
     * Set in onCreateView. refreshCamera hands it to setPreviewDisplay each time the preview
     * restarts.
     */
    private SurfaceHolder surfaceHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        surfaceHolder = ((SurfaceView) rootView.findViewById(R.id.surfaceView)).getHolder();
        // Without this callback, surfaceChanged would never call refreshCamera, and a camera
        // opened before the surface existed would show no preview.
        surfaceHolder.addCallback(this);
        rootView.findViewById(R.id.buttonBack).setOnClickListener(this);
        rootView.findViewById(R.id.buttonGallery).setOnClickListener(this);
        rootView.findViewById(R.id.buttonShoot).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera.open() opens the first back-facing camera and returns null when the device has
        // none. That is why every other method checks for null.
        camera = Camera.open();
        // Needed when the surface outlived the pause, since surfaceChanged then does not fire
        // again to start the preview.
        refreshCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field turns later refreshCamera calls, and a second onPause, into
            // no-ops.
            camera = null;
        }
    }

    /**
     * Restarts the preview on the surface; does nothing while no camera is open.
     */
    public void refreshCamera() {
        if (camera == null) return;
        try {
            // Stopping first lets this run while a preview is already going, as when
            // surfaceChanged follows onResume.
            camera.stopPreview();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure, such as a surface that is not ready yet, shows this toast and leaves
            // the preview stopped.
            Toast.makeText(getActivity().getApplicationContext(), "Camera ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceChanged always follows, and starts the preview.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refreshCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onClick(View view) {
        // The hosting activity must implement OnSelectedButtonListener, or this cast throws
        // ClassCastException.
        final OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        switch (view.getId()) {
            case R.id.buttonBack:
                listener.onCameraFragment(0);
                break;
            case R.id.buttonGallery:
                listener.onCameraFragment(1);
                break;
            case R.id.buttonShoot:
                // Only the JPEG callback is given. It runs after the capture, which is why
                // listener is final: the anonymous class uses it.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        SavePicture(data);
                        listener.onCameraFragment(2);
                    }
                });
                break;
        }
    }

    /**
     * Creates the parent folders, then writes the JPEG to BASE_PATH. Failures show a toast.
     */
    private void SavePicture(byte[] data) {
        File pic = new File(BASE_PATH);
        FileOutputStream fos = null;
        try {
            // If mkdirs fails, the FileOutputStream constructor throws, and the catch shows the
            // save toast.
            if (!pic.getParentFile().exists())
                pic.getParentFile().mkdirs();
            fos = new FileOutputStream(pic);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(), "Save ERROR", Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the stream when write threw before the close in the try. A second close on an
            // already closed FileOutputStream does nothing.
            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
        }
    }
}
