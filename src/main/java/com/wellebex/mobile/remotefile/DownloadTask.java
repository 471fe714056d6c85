/*
 * Runs one file download. start checks the length against free external storage, picks a target
 * file, then launches one DownloadThread over the whole byte range and a ProgressThread that polls
 * it. downloadedBytes (under lock), state (volatile), hasError and the threads list are shared
 * with DownloadThreadListener and ProgressThread. stopTask and cancelTask delete the target file
 * on a cleaner thread and tell observers, while pauseTask and resumeTask only switch state.
 */
package com.wellebex.mobile.remotefile;

import android.app.Dialog;

import com.wellebex.mobile.util.Notifier;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Vector;

/**
 * Stop, cancel and finish are announced to Observers such as DownloadTaskManager. Progress and error
 * messages go to the DownloadTaskListener list instead.
 */
public class DownloadTask extends Observable{

	
	/**
	 * INIT at construction and STARTED in start, then RUNNING once the download thread launches;
	 * it ends in STOPED, CANCELED or FINISHED, and IDLED is set from outside through setState.
	 */
	public static enum TaskState{TASK_INIT,TASK_IDLED,TASK_STARTED,TASK_RUNNING,TASK_STOPED,TASK_CANCELED,TASK_PAUSED,TASK_FINISHED};
	
	private String url;
	private RemoteFile remoteFile;
	private String saveDir;
	private String fileName;
	File targetFile;
	private boolean overwrite=false;
	/**
	 * -1 means unknown, and checkStorage stops any task whose length is not positive.
	 */
	long totalLength=-1;
	private int retryCount=0;
	private int threadCount=5;
	long downloadedBytes=0;
	private boolean singleThread=false;
	/**
	 * Set by DownloadThreadListener.onError; ProgressThread then reports an error and stops the
	 * task.
	 */
	boolean hasError=false;
	/**
	 * lastDownloaded and lastTime hold the byte count and time of the previous report, so speed
	 * covers only the interval since then.
	 */
	private long lastDownloaded=0;
	long startTime = 0;
	private long lastTime=0;
	/**
	 * Guards downloadedBytes, which several download threads add to at once through
	 * DownloadThreadListener.
	 */
	Object lock=new Object();
	long progressInterval =1000l;
	private Vector<DownloadTaskListener> listeners =new Vector<DownloadTaskListener>();

	
	private Dialog progressDialog;

	/**
	 * DownloadThreadListener removes each thread as it completes, and ProgressThread stops polling
	 * once the list is empty.
	 */
	Vector<DownloadThread> threads=new Vector<DownloadThread>();
	/**
	 * volatile because ProgressThread reads it in its loop while other threads change it.
	 */
	volatile TaskState state=TaskState.TASK_INIT;
	
	public String getUrl() {
		return url;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public File getTargetFile() {
		return targetFile;
	}



	public RemoteFile getRemoteFile() {
		return remoteFile;
	}

	public long getLength() {
		return totalLength;
	}
	public void setLength(long length) {
		this.totalLength = length;
	}
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
	
	

	public DownloadTask(RemoteFile remoteFile)
	{
		this(remoteFile,false);
	}
	/**
	 * Values are read from remoteFile once here, so later setters on remoteFile do not reach this
	 * task.
	 */
	public DownloadTask(RemoteFile remoteFile,boolean overwrite)
	{

		this.remoteFile=remoteFile;
		this.url=remoteFile.getUrl();
		this.fileName=remoteFile.getFileName();
		this.saveDir=remoteFile.getDirectory();
		this.totalLength=remoteFile.getLength();

		this.overwrite=overwrite;
		this.state=TaskState.TASK_INIT;
		
	}
	
	public void setProgressDialog(Dialog dialog)
	{
		progressDialog=dialog;
	}
	
	public Dialog getProgressDialog()
	{
		return progressDialog;
	}

	
	public void startProgressMonitor()
	{
		new ProgressThread(this).start();
	}
	
	/**
	 * Instant speed is the new bytes over the seconds since the last report, so 1,000,000 bytes in
	 * 1,000 ms is 1,000,000 B/s, shown as 976.56 K/s; average speed divides all bytes by the time
	 * since startTime.
	 */
	public void reportProgress(boolean completeFlag) {
		
		long now = System.currentTimeMillis();
		double speed =(downloadedBytes-lastDownloaded)*1.0/((now-lastTime)/1000.0);
		
		
		double avgSpeed =downloadedBytes*1.0/((now-startTime)/1000.0);
		lastDownloaded = downloadedBytes;
		lastTime = now;
		notifyProgress(new DlTaskProgressInfo(downloadedBytes, totalLength, formatSpeed(speed), formatSpeed(avgSpeed), completeFlag));
	}
	/**
	 * With overwrite, fileName itself is always taken; otherwise numbers count up from 0 until a
	 * name is free, so if report.pdf, report_1.pdf and report_2.pdf exist the result is
	 * report_3.pdf.
	 */
	public void prepareTargetFile(){
		
		File dir=new File(saveDir);
		if(!dir.exists())
		{
			// On failure targetFile stays null, and stopTask moves STARTED to STOPED, which start
			// checks before going on.
			if(!dir.mkdirs())
			{
				Notifier.getInstance().logDebugDefault("create dir failed,download stoped!");
				stopTask();
				return;
			}
		}
		int i=0;
		while(true)
		{
			
			File newFile=new File(dir,buildFileName(fileName,i++));
			if(!newFile.exists())
			{
				targetFile=newFile;
				break;
			}
			else if(overwrite)
			{
				targetFile=newFile;
				break;
			}
		}
	}
	public void startDownload() {
		
		DownloadThreadListener listener=new DownloadThreadListener(this);
		state=TaskState.TASK_RUNNING;
		
		if(!singleThread){
			System.out.println("single thread start!!!");
			
			DownloadThread thread =new DownloadThread(0, url, 0, totalLength, targetFile, this, singleThread);
			thread.addListener(listener);
			new Thread(thread).start();
			// Added before the monitor starts, because ProgressThread leaves its loop at once on
			// an empty threads list.
			threads.add(thread);
		}
		
		lastTime=System.currentTimeMillis();
		startProgressMonitor();
	}

	/**
	 * If external storage is not mounted the free space reads -1, so every positive length stops
	 * here as well.
	 */
	public void checkStorage() {

		if(totalLength<=0)
		{
			Notifier.getInstance().logDebugDefault("remote filelen is negative, download stoped");
			stopTask();
			notifyError("\u6587\u4ef6\u957f\u5ea6\u672a\u77e5, \u4e0b\u8f7d\u7ec8\u6b62!");
			return;
		}
		
		System.out.println("ava : "+StorageInfo.getInstance().getExternalFreeSpace());
		System.out.println("filelen:"+totalLength);
		
		if(totalLength>StorageInfo.getInstance().getExternalFreeSpace())
		{
			Notifier.getInstance().logDebugDefault("remote filelen is greater than avaiable storage, download stoped");
			stopTask();
			notifyError("\u78c1\u76d8\u7a7a\u95f4\u4e0d\u591f, \u4e0b\u8f7d\u7ec8\u6b62!");
			return;
		}
		
		if(fileName==null||"".equals(fileName))
			fileName="unnamed";
		
		
	}
	/**
	 * Each step may call stopTask, which only turns STARTED or RUNNING into STOPED; setting
	 * STARTED first is what makes the checks between steps work.
	 */
	public void start() {
		
		state=TaskState.TASK_STARTED;
		checkStorage();
		if(state==TaskState.TASK_STOPED)
			return;
		prepareTargetFile();
		if(state==TaskState.TASK_STOPED)
			return;
		startDownload();
		
		
	}
	/**
	 * The cleaner and the observer notice run whatever the state, so a stop always deletes
	 * targetFile when one is set.
	 */
	final void stopTask() {
		
		if(state==TaskState.TASK_STARTED||state==TaskState.TASK_RUNNING)
		{
			state=TaskState.TASK_STOPED;
		}

		new StoppedFileCleaner(this).start();
		notifyStateChanged();
		
	}
	public void pauseTask() {
		
		if(state==TaskState.TASK_STARTED||state==TaskState.TASK_IDLED||state==TaskState.TASK_RUNNING)
		{
			state=TaskState.TASK_PAUSED;
		}
		
	}
	public void resumeTask() {
		
		if(state==TaskState.TASK_PAUSED||state==TaskState.TASK_IDLED)
		{
			state=TaskState.TASK_RUNNING;
			
		}
		
	}
	
	/**
	 * When the state is INIT or FINISHED it stays unchanged, yet the target file is still deleted
	 * and observers are still told.
	 */
	public void cancelTask()
	{
		
		if(state!=TaskState.TASK_FINISHED&&state!=TaskState.TASK_INIT)
		{
			state=TaskState.TASK_CANCELED;
		}
		new CanceledFileCleaner(this).start();
		notifyStateChanged();
	}
	public TaskState getState()
	{
		return state;
	}
	public void setState(TaskState state)
	{
		this.state = state;
	}
	
	
	public void addListener(DownloadTaskListener downloadTaskListener) {
		
		this.listeners.add(downloadTaskListener);
		
	}

	private void notifyProgress(DlTaskProgressInfo dlTaskProgressInfo) {
		
		for(DownloadTaskListener listener : listeners)
		{
			listener.onProgress(dlTaskProgressInfo);
		}
		
	}
	
	final void notifyError(String message)
	{
		for(DownloadTaskListener listener : listeners)
		{
			listener.onError(message);
		}
	}

	// 序号不为0时在扩展名前追加 "_序号"
	public String buildFileName(String originalName,int no){
	
		String newFileName=originalName;
		
		String preFix="";
		String postFix="";
		int index=originalName.indexOf(".");
		if(index==-1)
		{
			preFix=newFileName;
		}
		else
		{
			// lastIndexOf keeps only the final extension, so report.tar.gz with no 2 becomes
			// report.tar_2.gz, and .profile with no 1 becomes _1.profile.
			index=originalName.lastIndexOf(".");
			preFix=originalName.substring(0,index);
			postFix=originalName.substring(index);
		}
		
		if(no!=0){
			newFileName=preFix+"_"+no+postFix;
		}
		return newFileName;
	}
	/**
	 * Divides by 1024 per step, so 1536 gives 1.5 K/s; any value of 1024 T or more still prints in
	 * T.
	 */
	private String formatSpeed(double bytesPerSeconds)
	{
		DecimalFormat format =new DecimalFormat("#,##0.##");
		if(bytesPerSeconds<1024)
			return format.format(bytesPerSeconds)+" B/s";
		double kb = bytesPerSeconds/1024;
		if(kb<1024)
			return format.format(kb)+" K/s";
		double mb = kb/1024;
		if(mb<1024)
			return format.format(mb)+" M/s";
		double gb = mb/1024;
		if(gb<1024)
			return format.format(gb)+" G/s";
		double tb = gb/1024;
		if(tb<1024)
			return format.format(tb)+" T/s";
		else
			return format.format(tb)+" T/s";
		
	}
	/**
	 * Observable sends nothing unless setChanged comes first, and observers run on the calling
	 * thread.
	 */
	final void notifyStateChanged() {
		
		setChanged();
		notifyObservers();
	}
}
