/*
 * Runnable that registers three share platforms on the executor, calling its platform-adding
 * methods one after another in a fixed order.
 */
package com.wellebex.mobile.dom.script;

class AddSharePlatformsTask implements Runnable {
    final ScriptExecutor executor;

    AddSharePlatformsTask(ScriptExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        executor.addWXPlatform();
        executor.addQQQZonePlatform();
        executor.addSinaPlatform();
    }
}
