/*
 * Handler tick that resets the KenBurnsView image, then schedules the view's transitionRunnable
 * after the view's duration.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

class KenBurnsTickRunnable implements Runnable {

    final KenBurnsView view;

    KenBurnsTickRunnable(KenBurnsView view) {
        this.view = view;
    }

    @Override
    public void run() {

        view.resetImage();
        view.handler.postDelayed(view.transitionRunnable, view.duration);
    }
}
