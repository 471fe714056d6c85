/*
 * Thread that passes itself to NetClient.runQueue, which exits once it is no longer the worker.
 */
package com.wellebex.mobile.net;

class WorkerThread extends Thread {
    final NetClient client;

    WorkerThread(NetClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.runQueue(this);
    }

}
