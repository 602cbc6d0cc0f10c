package com.unity3d.ads;

/**
 * Stand-in for the Unity Ads listener, which no reachable registry serves in this form. The app
 * passes none, so it has no events here.
 */
public interface IUnityAdsListener {
}
