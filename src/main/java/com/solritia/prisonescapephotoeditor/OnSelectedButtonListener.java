package com.solritia.prisonescapephotoeditor;

/**
 * Implemented by MainActivity. Each fragment reports a per-screen button index, and the activity
 * decides navigation and ads.
 */
public interface OnSelectedButtonListener {
    /*------------------------------Buttons-------------------*/

    //choose button in StartFragment
    public void onStartFragmentSelected(int button);
    //Start buttons in CameraFragment
    public void onCameraFragment(int button);
    //Start buttons in GameFragment
    public void onGameFragment(int button);
    //$ buttons Dialog
    public void onDialogSelected(int button);
    //End buttons
    public void onEndClickButton(int button);
}
