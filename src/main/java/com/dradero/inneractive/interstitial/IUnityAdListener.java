/*
 * Interstitial listener: the base Inneractive callbacks plus shown, dismissed and video-completed
 * events.
 */
package com.dradero.inneractive.interstitial;

import com.dradero.inneractive.IBaseUnityAdListener;

public interface IUnityAdListener extends IBaseUnityAdListener {
  void shown();
  void dismissed();
  void videoCompleted();
}
