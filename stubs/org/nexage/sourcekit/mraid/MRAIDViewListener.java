// Stand-in for the MRAID kit (org.nexage.sourcekit.mraid), which no registry serves: what an
// MRAIDView tells its owner.
package org.nexage.sourcekit.mraid;

public interface MRAIDViewListener {
    void mraidViewLoaded(MRAIDView view);

    void mraidViewClose(MRAIDView view);
}
