/*
 * Polls a task every progressInterval ms, sending progress while STARTED or RUNNING and stopping
 * the task once hasError is set. It leaves its loop on cancel, stop or finish, on reaching
 * totalLength, or when task.threads empties. A RUNNING task then becomes FINISHED if all bytes
 * arrived, or is stopped with an error if not.
 */
package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.remotefile.DownloadTask.TaskState;

class ProgressThread extends Thread
{
	final DownloadTask task;
	ProgressThread(DownloadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		
		task.startTime = System.currentTimeMillis();
		while(TaskState.TASK_CANCELED!=task.state && TaskState.TASK_STOPED!=task.state && TaskState.TASK_FINISHED!=task.state && task.downloadedBytes< task.totalLength&&!task.threads.isEmpty())
		{
			if(task.state==TaskState.TASK_STARTED||task.state==TaskState.TASK_RUNNING)
			{
				task.reportProgress(false);
				if(task.hasError)
				{
					task.notifyError("\u4e0b\u8f7d\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef,\u4e0b\u8f7d\u4e2d\u65ad!");
					task.stopTask();
					return;
				}
			}
			try {
				Thread.sleep(task.progressInterval);
			} catch (InterruptedException e) {
				
			}
		}
		
		if(task.state==TaskState.TASK_RUNNING&& task.downloadedBytes>= task.totalLength)
		{
			// State is set before notifying so that observers such as DownloadTaskManager see
			// FINISHED.
			task.state=TaskState.TASK_FINISHED;
			task.notifyStateChanged();
			task.reportProgress(true);
			
		}
		else if(task.state==TaskState.TASK_RUNNING&& task.downloadedBytes< task.totalLength)
		{
			task.notifyError("\u4e0b\u8f7d\u6587\u4ef6\u957f\u5ea6\u9519\u8bef,\u4e0b\u8f7d\u5931\u8d25!");
			task.stopTask();
		}
	}
	
}
