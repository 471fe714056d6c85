/*
 * Worker thread that runs ScriptQueue.runLoop, passing itself so that the loop can tell when a
 * newer worker has replaced it.
 */
package com.wellebex.mobile.dom.script;

class ScriptQueueThread extends Thread {
  
  final com.wellebex.mobile.dom.script.ScriptQueue queue;
  
  ScriptQueueThread(com.wellebex.mobile.dom.script.ScriptQueue queue) {
    super();
    
    this.queue = queue;
  }

  public void run() {
    queue.runLoop(this);
  }
}
