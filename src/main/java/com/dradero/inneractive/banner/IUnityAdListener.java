/*
 * Banner listener: the base Inneractive callbacks plus expanded, collapsed and resized events.
 */
package com.dradero.inneractive.banner;

import com.dradero.inneractive.IBaseUnityAdListener;

public interface IUnityAdListener extends IBaseUnityAdListener {
  void expanded();
  void collapsed();
  void resized();
}
