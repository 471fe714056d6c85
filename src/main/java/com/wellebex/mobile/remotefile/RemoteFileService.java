/*
 * Runs remote file downloads, showing its dialogs on AppStarter.browser, and turns each started
 * intent into a Handler message handled on the service's main thread. A get-info request either
 * reshows the progress dialog of an active download for that URL or runs FileInfoTask.
 * FileInfoTask fetches the file's metadata in the background and, when the name and length are
 * usable, opens a path-selection dialog. A download request checks external storage, resolves the
 * target folder and file name, and asks before overwriting; it then starts a DownloadTask that
 * activeTasks tracks by URL until the task notifies TaskObserver. A media receiver pauses
 * downloads when storage is removed and resumes them when it is mounted again.
 */
package com.wellebex.mobile.remotefile;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.Notifier;
import com.wellebex.mobile.util.StringResolver;

import java.io.File;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远程文件下载和上传服务。 service to perform download/upload tasks.
 */
public class RemoteFileService extends Service
{
    /** 下载Action */
    public static final String ACTION_DOWNLOAD = "download";
    
    /** 获取远程文件信息Action */
    public static final String ACTION_GET_REMOTE_FILE_INFO = "getremotefileinfo";
    
    /** 上传Action */
    public static final String ACTION_UPLOAD = "upload";
    
    /** url bundle name in Message */
    public static final String EXTRA_REMOTE_URI = "remoteuri";
    
    /**
     * A download intent carries the RemoteFile under this key, and MSG_DOWNLOAD reads it back.
     */
    public static final String EXTRA_REMOTE_FILE = "remotefile";
    
    /**
     * Built during field initialisation, which runs on the main thread, so every message is
     * handled there.
     */
    private MessageHandler handler = new MessageHandler();
    
    private DownloadTaskManager downloadManager = DownloadTaskManager.getInstance();
    
    /**
     * Keyed by URL string. startTask adds each task, TaskObserver removes it when the task
     * notifies, and get-info requests check this map first.
     */
    private Map<String, DownloadTask> activeTasks = new ConcurrentHashMap<String, DownloadTask>();
    
    private TaskObserver taskObserver = new TaskObserver();
    
    /**
     * Holds the latest info fetch so its status can be checked before another one starts.
     */
    private FileInfoTask infoTask;
    
    private BroadcastReceiver mediaReceiver;
    
    /**
     * 异步获取远程文件的FileInfo. 远程地址的host:port, path(folder/fileName) 等等及必要信息。 Perform a
     * time-consuming file info fetching task, post the result to the ui thread.
     */
    private class FileInfoTask extends AsyncTask<Uri, Integer, RemoteFile>
    {
        /**
         * Set when the fetch throws; the user then sees the failure only as a null result.
         */
        private Exception error;
        
        ProgressDialog progressDialog;
        
        @Override
        protected RemoteFile doInBackground(Uri... params)
        {
            return fetchInfo(params);
        }
        
        @Override
        protected void onPostExecute(RemoteFile info)
        {
            onInfoFetched(info);
        }
        
        @Override
        public void onPreExecute()
        {
            // Each request creates a new FileInfoTask, so this dialog is built every time. Back
            // dismisses it, but a touch outside does not.
            if (progressDialog == null)
            {
                progressDialog = new ProgressDialog(AppStarter.browser);
                progressDialog.setTitle("提示");
                progressDialog.setMessage("正在获取下载文件信息...");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        }
        
        /**
         * Uses only the first URI. On any exception it logs the error, waits two seconds and
         * returns null, which onInfoFetched reports as a failed fetch.
         */
        protected RemoteFile fetchInfo(Uri... url)
        {
            RemoteFile re = null;
            try
            {
                HttpFileFetcher fetcher = new HttpFileFetcher();
                re = fetcher.fetchFileInfo(url[0].toString());
                if (re == null)
                {
                    System.out.println("http re:null");
                }
            }
            catch (Exception e)
            {
                error = e;
                String m = "cannot get the file info, error: " + e.getMessage();
                Notifier.getInstance().logDebugDefault(m);
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
            }
            return re;
        }
        
        /**
         * 文件信息获取到后的回调。 弹出选择下载路径的Dialog。
         */
        protected void onInfoFetched(RemoteFile info)
        {
            // Closes the waiting dialog before any outcome is shown.
            if (progressDialog != null)
            {
                progressDialog.cancel();
            }
            if (info == null)
            {
                showError("获取文件信息失败, 请重试!");
            }
            else
            {
                // Keeps only the last path segment of the server's name, so 'files/report.pdf'
                // becomes 'report.pdf'.
                String fileName = baseName(info.getFileName());
                info.setFileName(fileName);
                System.out.println("remote url:" + info.getUrl());
                // A zero or negative length stops here with an error, including RemoteFile's
                // default of -1.
                if (0 >= info.getLength())
                {
                    showError("无法获取文件长度！");
                    System.out.println("do after at show");
                }
                else
                {
                    // baseName turns a name of '.' or '..' into an empty string, which is rejected
                    // here.
                    if (fileName == null || "".equals(fileName))
                    {
                        showError("无法获取文件名！");
                        return;
                    }
                    else
                    {
                        info.setFileName(fileName);
                    }
                    System.out.println("remotefile :  " + fileName);
                    
                    // Opens the path dialog with the checked RemoteFile.
                    new PathSelectDialog(AppStarter.browser,
                        R.style.dialog, info).show();
                    
                }
            }
        }
    }
    
    private class MessageHandler extends Handler
    {
        private static final int MSG_DOWNLOAD = 1;
        
        private static final int MSG_GET_INFO = 2;
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_DOWNLOAD:
                    RemoteFile remoteFile = (RemoteFile) msg.getData().getParcelable(
                        EXTRA_REMOTE_FILE);
                    downloadFile(remoteFile);
                    break;
                
                case MSG_GET_INFO:
                    Uri remoteUri = (Uri) msg.getData().getParcelable(
                        EXTRA_REMOTE_URI);
                    // 如果没有正在处理的任务，则开始信息获取.
                    String uriStr = remoteUri.toString();
                    // If a task for this URL is still active, its progress dialog is shown again
                    // and no second fetch starts.
                    if (activeTasks.containsKey(uriStr))
                    {
                        DownloadTask dlTask = activeTasks.get(uriStr);
                        if (dlTask != null)
                        {
                            // 如果activeTasks中存在该下载任务，则显示“下载进度对话框”
                            if(dlTask.getProgressDialog() != null)
                            {
                                dlTask.getProgressDialog().show();
                            }
                            
                            break;  
                        }
                    }
                    // A new fetch starts only if none has run yet or the last one has finished, so
                    // a request that arrives while one is running is dropped rather than queued.
                    if (infoTask == null
                        || AsyncTask.Status.FINISHED == infoTask.getStatus())
                    {
                        infoTask = (FileInfoTask) new FileInfoTask().execute(remoteUri);
                    }
                    break;
                
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        // A null intent carries no action, so the call is ignored.
        if (intent == null)
        {
            return;
        }
        final String action = intent.getAction();

        if (ACTION_DOWNLOAD.equals(action))
        {
            // The intent's extras become the message data, so the handler reads the same keys the
            // intent set.
            Bundle bundle = intent.getExtras();
            Message msg = Message.obtain(handler);
            msg.setData(bundle);
            msg.what = MessageHandler.MSG_DOWNLOAD;
            handler.sendMessage(msg);
        }
        // 远程获取文件信息
        else if (ACTION_GET_REMOTE_FILE_INFO.equals(action))
        {
            Bundle bundle = intent.getExtras();
            Message msg = Message.obtain(handler);
            msg.setData(bundle);
            msg.what = MessageHandler.MSG_GET_INFO;
            handler.sendMessage(msg);
        }
        // 上传
        else if (ACTION_UPLOAD.equals(action))
        {
        }
    }
    
    /**
     * Returning null means clients cannot bind, so the service is reached only through started
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    /**
     * 确认后开始下载任务。
     */
    private void downloadFile(RemoteFile remoteFile)
    {
        // 先注册一个存储卡的广播接收器
        registerMediaReceiver();
        // Without mounted external storage the download is refused with an error dialog.
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status))
        {
            // 如果为默认下载目录，则创建并重定向该文件到该目录下
            String remoteDirectory = remoteFile.getDirectory();
            // 'download' names the default folder: it is replaced by an absolute path under
            // external storage, and the folder is created if missing.
            if("download".equals(remoteDirectory))
            {
                File downloadFolder = new File(Environment.getExternalStorageDirectory(), remoteDirectory);
                if (!downloadFolder.exists())
                {
                    downloadFolder.mkdirs();
                }
                remoteFile.setDirectory(downloadFolder.getAbsolutePath());
            }
            // The name is cut to its last segment before the existence check, so the check and the
            // download use the same path.
            remoteFile.setFileName(baseName(remoteFile.getFileName()));
            // 如果文件已存在，征求用户是否覆盖。
            File outFile = new File(remoteFile.getDirectory(), remoteFile.getFileName());
            // An existing file is left untouched until the user answers, and
            // OverwriteClickListener starts the task only for the two button results it handles.
            if (outFile.exists())
            {
                OverwriteClickListener clickListener = new OverwriteClickListener(remoteFile);
                String title = "提示";
                String msg = outFile.getName() + overwritePrompt;
                String[] btnTitles = {"是", "否"};
                Notifier.getInstance().showDialogSame(AppStarter.browser, title, msg, btnTitles, clickListener);
            }
            else
            {
                // 启动下载
                startTask(new DownloadTask(remoteFile));
            }
        }
        else
        {
            Notifier.getInstance().showSingleDialog(AppStarter.browser, "错误",
                "下载文件需要使用存储卡。请插入存储卡后重试！", "确定", null);
        }
    }
    /**
     * Appended directly after the file name in the overwrite question.
     */
    String overwritePrompt = "已经存在, 是否覆盖?\n\n选\"是\"会重新下载文件，\n选\"否\"会自动重命名文件";
    
    /**
     * 只保留文件名中的最后一段，去掉其中的目录部分。
     */
    private static String baseName(String name)
    {
        // Returns the last path segment, so '../x.apk' gives 'x.apk'; '.' or '..' give an empty
        // string, which onInfoFetched rejects.
        if (name == null)
        {
            return null;
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base))
        {
            return "";
        }
        return base;
    }
    
    private class OverwriteClickListener implements DialogInterface.OnClickListener
    {
        private DownloadTask task;
        private RemoteFile file;
        
        public OverwriteClickListener(RemoteFile af)
        {
            this.file = af;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // BUTTON_NEGATIVE starts a plain task over the existing name, BUTTON_POSITIVE passes
            // true for the rename variant, and any other result starts nothing.
            switch (which)
            {
                // 替换
                case DialogInterface.BUTTON_NEGATIVE:
                    task = new DownloadTask(file);
                    startTask(task);
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    // 重命名
                    task = new DownloadTask(file, true);
                    startTask(task);
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * The task is registered before it starts, so a repeated request for the same URL finds it.
     * It starts once its progress dialog is shown, whose onCreate adds the listener that reports
     * its end.
     */
    private void startTask(DownloadTask downloadTask)
    {
        // A second task for the same URL replaces the earlier entry in the map.
        activeTasks.put(downloadTask.getUrl(), downloadTask);
        downloadTask.addObserver(taskObserver);
        // 初始化并弹出下载进度提示框
        DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog(AppStarter.browser, R.style.dialog, downloadTask);
        downloadProgressDialog.show();
        // Stored on the task so a repeated get-info request can show this dialog again.
        downloadTask.setProgressDialog(downloadProgressDialog);
        // 开始下载
        downloadTask.start();
    }
    
    private class TaskObserver implements Observer
    {
        
        @Override
        public void update(Observable observable, Object data)
        {
            // Handles only DownloadTask notifications; removing the URL lets the next request for
            // it fetch info again.
            if (observable instanceof DownloadTask)
            {
                DownloadTask task = (DownloadTask) observable;
                // from activeTasks
                activeTasks.remove(task.getUrl());
            }
        }
        
    }
    
    private class MediaReceiver extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            String status = Environment.getExternalStorageState();
            // A mount calls resumeAll on the manager, and any other storage state calls pauseAll.
            if (Environment.MEDIA_MOUNTED.equals(status))
            {
                registerMediaReceiver();
                downloadManager.resumeAll();
            }
            else
            {
                // 拔卡时暂停下载，接收器保持注册以便插卡后恢复
                downloadManager.pauseAll();
            }
        }
    };
    
    /**
     * 注册取出存储卡时所触发的广播。
     */
    public void registerMediaReceiver()
    {
        // Returns early if a receiver already exists, so repeated downloads and mount broadcasts
        // register it only once.
        if (mediaReceiver != null)
        {
            return;
        }
        mediaReceiver = new MediaReceiver();
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // The filter covers only mount and removal broadcasts.
        registerReceiver(mediaReceiver, mediaFilter);
    };
    
    /**
     * 取消注册取出存储卡时所触发的广播。
     */
    public void unregisterMediaReceiver()
    {
        if (mediaReceiver != null)
        {
            unregisterReceiver(mediaReceiver);
            // Cleared so that a later registerMediaReceiver call registers again.
            mediaReceiver = null;
        }
    };
    
    @Override
    public void onDestroy()
    {
        // The receiver is unregistered before super.onDestroy, so none stays tied to the destroyed
        // service.
        unregisterMediaReceiver();
        super.onDestroy();
    }
    
    /**
     * One OK button without a listener: it only closes the dialog.
     */
    public void showError(String msg)
    {
        String title = "错误";
        String ok = StringResolver.getStringResource(R.string.btnOk);
        Notifier.getInstance().showSingleDialog(AppStarter.browser, title, msg, ok, null);
    }
}
