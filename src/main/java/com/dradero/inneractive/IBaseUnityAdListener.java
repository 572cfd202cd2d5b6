/*
 * Callbacks shared by the Inneractive banner and interstitial Unity listeners; failed receives an
 * error-code ordinal.
 */
package com.dradero.inneractive;

public interface IBaseUnityAdListener {
  void loaded();
  void defaultLoaded();
  void failed(int errorCode);
  void clicked();
  void adWillOpenExternalApp();
  void internalBrowserDismissed();
}
