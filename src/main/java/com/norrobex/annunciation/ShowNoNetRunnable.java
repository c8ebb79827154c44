/*
 * Posted by AnnunciationLoader to show the network-error view on the handler's thread.
 */
package com.norrobex.annunciation;

class ShowNoNetRunnable implements Runnable {
    final AnnunciationLoader loader;

    ShowNoNetRunnable(AnnunciationLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void run()
    {
        loader.showNetError();
    }
}
