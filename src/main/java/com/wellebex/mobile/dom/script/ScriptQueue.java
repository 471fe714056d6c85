/*
 * Runs ScriptCall objects one at a time on a single daemon worker. enqueue puts a call into a fair
 * bounded queue and wakes the worker, which hands each call to the executor's executeFunction. The
 * queue object is also the monitor for wait and notify, shared by enqueue, stop, resumeExecute and
 * takeNext. pauseExecute stops the taking of calls without discarding them, and stop discards
 * pending calls and ends the loop.
 */
package com.wellebex.mobile.dom.script;

public class ScriptQueue {
  
   public android.content.Context context;

  public ScriptExecutor executor;

  public final java.util.concurrent.ArrayBlockingQueue<com.wellebex.mobile.dom.script.ScriptCall> queue;

  /**
   * Set by stop and cleared when a new worker is made; runLoop and takeNext both exit once it is
   * true.
   */
  private boolean stopped;

  /**
   * The current worker. A loop running on any other thread exits, so start can replace a worker
   * without the old one taking more calls.
   */
  private Thread thread;

  private volatile boolean paused;

  public ScriptQueue(android.content.Context context, ScriptExecutor executor) {
    this.executor = executor;
    // Capacity 200 with fair ordering: when full, put blocks the caller until the worker frees a
    // slot, and blocked callers are served in arrival order.
    this.queue = new java.util.concurrent.ArrayBlockingQueue<com.wellebex.mobile.dom.script.ScriptCall>(200, true);
    this.context = context;
  }

  public ScriptExecutor getExecutor() {
    return executor;
  }

  public void clearQueue() {
    synchronized (queue) {
      if (queue != null) {
        queue.clear();  
      }
    }
  }

  public void enqueue(com.wellebex.mobile.dom.script.ScriptCall call) {
    // Calls that arrive after stop are dropped without notice.
    if (stopped) {
      return;
    }

    try {
      queue.put(call);
    }
    catch (Exception e) {
      // put blocks while 200 calls are pending; if the wait is interrupted, the call is dropped.
      e.printStackTrace();
      return;
    }
    
    synchronized (queue) {
      queue.notifyAll();
    }
  }

  private void initThread() {
    stopped = false;
    this.thread = new com.wellebex.mobile.dom.script.ScriptQueueThread(this);
    // A daemon worker waiting on the queue does not keep the JVM alive.
    this.thread.setDaemon(true);
  }

  private com.wellebex.mobile.dom.script.ScriptCall takeNext() {
    com.wellebex.mobile.dom.script.ScriptCall call = null;
    
    // Waits on the queue monitor, which enqueue, stop and resumeExecute notify. While paused no call
    // is taken. Returns null once stopped or once this worker was replaced by a later start().
    while (!stopped && this.thread == Thread.currentThread()) {
      call = paused ? null : queue.poll();
      if (call != null) {
        break;
      }
      
      try {
        synchronized (queue) {
          if (!stopped && this.thread == Thread.currentThread() && (paused || queue.isEmpty())) {
            queue.wait();
          }
        }
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    
    return call;
  }

  void runLoop(Thread thread) {
    while (!stopped) {
      
      if (this.thread != thread) {
        
        break;
      }
      
      com.wellebex.mobile.dom.script.ScriptCall call = takeNext();
      // null means the queue was stopped or this worker was replaced; the loop condition then ends
      // the loop.
      if (call == null) {
        continue;
      }
      
      try {
        
        executor.executeFunction(call);
      }
      catch (Exception e) {
        e.printStackTrace();
        queue.clear();
      }
    }
  }

  public void start() {
    initThread();
    this.thread.start();
  }

  public void pauseExecute() {
    paused = true;
  }

  /**
   * Nothing else starts the worker, so the first resume (and the first after a stop) starts it.
   */
  public void resumeExecute() {
    paused = false;
    if (this.thread == null || stopped) {
      start();
    }
    synchronized (queue) {
      // Wakes a worker that was waiting during the pause so it polls again.
      queue.notifyAll();
    }
  }

  public void stop() {
    stopped = true;
    synchronized (queue) {
      // Pending calls are discarded and the worker is woken, so takeNext sees stopped and returns
      // null.
      queue.clear();
      queue.notifyAll();
    }
  }
}
