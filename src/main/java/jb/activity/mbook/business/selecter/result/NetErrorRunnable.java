/*
 * Posted by SelectionResultLoader.notNetConnection to run the loader's showNetError through its
 * handler.
 */
package jb.activity.mbook.business.selecter.result;

class NetErrorRunnable implements Runnable {
    final SelectionResultLoader owner;

    NetErrorRunnable(SelectionResultLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showNetError();
    }
}
