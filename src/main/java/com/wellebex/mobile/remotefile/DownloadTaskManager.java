package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.remotefile.DownloadTask.TaskState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * At most 5 tasks are active at once, and extra ones are set to TASK_IDLED. The methods that
 * change or walk the lists are synchronized on this manager, but the getters return the live lists.
 */
public class DownloadTaskManager implements Observer{

	private static DownloadTaskManager instance;
	private List<DownloadTask> allTasks=new ArrayList<DownloadTask>();
	private List<DownloadTask> finishedTasks=new ArrayList<DownloadTask>();
	private List<DownloadTask> removedTasks=new ArrayList<DownloadTask>();
	private List<DownloadTask> activeTasks=new ArrayList<DownloadTask>(5);
	private DownloadTaskManager(){
		
	}
	/**
	 * Rechecks under the class lock, so concurrent first calls build only one instance.
	 */
	private static synchronized void createInstance(){
		
		if(instance==null)
		{
			instance=new DownloadTaskManager();
		}
	}
	public static DownloadTaskManager getInstance(){
		
		if(instance==null)
		{
			createInstance();
		}
		return instance;
	}
	
	/**
	 * Returns true for an empty list.
	 */
	public synchronized boolean allFinished()
	{

		for(DownloadTask task:allTasks)
		{
			if(task==null||task.getState()!=TaskState.TASK_FINISHED)
				return false;
			
		}
		return true;
		
	}
	public void addTask(DownloadTask task) {
		
		if(task!=null)
		{
			startTask(task);
		}
		
	}

	/**
	 * The task is dropped from both lists before cancelTask, which deletes its file.
	 */
	public synchronized void cancelTask(DownloadTask task) {
		
		if(task!=null&&(allTasks.contains(task)))
		{
			if(activeTasks.contains(task))
				activeTasks.remove(task);
			allTasks.remove(task);
			task.cancelTask();
			startIdledTask();
		}
		
	}

	/**
	 * A finished task moves to finishedTasks. A started, running or idled task is paused and frees
	 * its active slot. Membership in removedTasks toggles, so a second call takes the task back
	 * out.
	 */
	public synchronized void removeTask(DownloadTask task) {

		if(task!=null)
		{
			if(allTasks.contains(task))
			{
				if(task.getState()==TaskState.TASK_STARTED||task.getState()==TaskState.TASK_RUNNING||task.getState()==TaskState.TASK_IDLED)
				{
					if(activeTasks.contains(task))
						activeTasks.remove(task);
					task.pauseTask();
				}
				else if(task.getState()==TaskState.TASK_FINISHED)
				{
					finishedTasks.add(task);
					activeTasks.remove(task);
				}
				allTasks.remove(task);
				startIdledTask();
			}
			else if(finishedTasks.contains(task))
			{
				finishedTasks.remove(task);
			}

			if(!removedTasks.contains(task))
				removedTasks.add(task);
			else
				removedTasks.remove(task);
			

		}
		
	}
	/**
	 * Works like removeTask. The file is deleted only on the call that takes the task back out of
	 * removedTasks.
	 */
	public synchronized void deleteTask(DownloadTask task,boolean deleteFile) {
		if(task!=null)
		{
			if(allTasks.contains(task))
			{
				if(task.getState()==TaskState.TASK_STARTED||task.getState()==TaskState.TASK_RUNNING||task.getState()==TaskState.TASK_IDLED)
				{
					if(activeTasks.contains(task))
						activeTasks.remove(task);
					task.pauseTask();
				}
				else if(task.getState()==TaskState.TASK_FINISHED)
				{
					finishedTasks.add(task);
					activeTasks.remove(task);
				}
				allTasks.remove(task);
				startIdledTask();
			}
			else if(finishedTasks.contains(task))
			{
				finishedTasks.remove(task);
			}

			if(!removedTasks.contains(task))
				removedTasks.add(task);
			else
			{
				removedTasks.remove(task);
				if(deleteFile)
				{
					File targetFile=task.getTargetFile();
					if(targetFile!=null)
					{
						targetFile.delete();
					}
				}
			}
			

		}
	}

	public synchronized void pauseTask(DownloadTask task) {
		
		if(task!=null&&(allTasks.contains(task)))
		{
			if(task.getState()==TaskState.TASK_STARTED||task.getState()==TaskState.TASK_RUNNING||task.getState()==TaskState.TASK_IDLED)
			{
			
				if(activeTasks.contains(task))
					activeTasks.remove(task);
				task.pauseTask();
			}
			
		}
		
	}
	public synchronized void pauseAll() {

		for(DownloadTask task:allTasks)
		{
			pauseTask(task);
		}
	}

	public synchronized void resumeTask(DownloadTask task) {

		if(task!=null&&(allTasks.contains(task)))
		{
			if(task.getState()==TaskState.TASK_PAUSED||task.getState()==TaskState.TASK_IDLED)
			{
				// A task that finds no free slot is marked TASK_IDLED until one frees. One that
				// never had a slot has no download threads yet, so it starts.
				if(activeTasks.size()<5)
				{
					activeTasks.add(task);
					if(task.threads.isEmpty())
						task.start();
					else
						task.resumeTask();
				}
				else
					task.setState(TaskState.TASK_IDLED);
			}

		}
		
	}
	/**
	 * A slot freed by a cancel, a removal or a finish goes to the first idled task. A pause hands
	 * on none, so pauseAll, which runs when the storage card goes, starts nothing; resume takes
	 * the idled tasks up.
	 */
	private void startIdledTask() {
		for(DownloadTask idled:allTasks)
		{
			if(idled.getState()==TaskState.TASK_IDLED)
			{
				resumeTask(idled);
				return;
			}
		}
	}
	public synchronized void resumeAll() {
		
		for(DownloadTask task:allTasks)
		{
			resumeTask(task);
		}
	}
	/**
	 * The observer is registered before start, so a finish is reported back. allTasks is filled
	 * after start, so a task stopped inside start is still listed and keeps its active slot.
	 */
	public synchronized void startTask(DownloadTask task) {
		
		if(task!=null)
		{
			
			task.addObserver(this);
			
			if(finishedTasks.contains(task))
			{
				finishedTasks.remove(task);
			}
			else if(removedTasks.contains(task))
			{
				removedTasks.remove(task);
			}
			if(activeTasks.size()<5)
			{
				activeTasks.add(task);
				task.start();
			}
			else
			{
				task.setState(TaskState.TASK_IDLED);
			}
			
			allTasks.add(task);
		}
	}
	
	public List<DownloadTask> getAllTasks(){
		
		return allTasks;
	}
	
	public List<DownloadTask> getFinishedTasks(){
		
		return finishedTasks;
	}
	
	/**
	 * Returns removedTasks.
	 */
	public List<DownloadTask> getWaitingTasks(){
		
		return removedTasks;
	}
	
	public List<DownloadTask> getActiveTasks(){
		
		return activeTasks;
	}
	public void stopAll() {
		pauseAll();
		
	}
	/**
	 * Runs on the thread that calls notifyStateChanged. On finish that thread is ProgressThread.
	 */
	public synchronized void update(Observable observable, Object data) {
		
		if(observable!=null)
		{
			DownloadTask task=(DownloadTask)observable;
			if(task!=null&&task.getState()==TaskState.TASK_FINISHED)
			{
				removeTask(task);
			}
		}
		
	}
}
