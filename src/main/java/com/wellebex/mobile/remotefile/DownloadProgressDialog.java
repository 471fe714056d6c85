/*
 * Shows one download's progress in a dialog and lets the user hide it or cancel the task; once the
 * download finishes, the user can open or ignore the saved file. onCreate fills the views from the
 * task's RemoteFile and attaches a listener to the task. The listener posts each snapshot through
 * this dialog's Handler as a ProgressUpdater, which redraws the bar and text and, on completion,
 * relabels both buttons and gives them ids 200 and 201. onClick routes those ids to openFile or a
 * plain cancel, and openFile picks a viewer intent from the file name's suffix.
 */
package com.wellebex.mobile.remotefile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.Notifier;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载进度对话对框
 * 
 * 
 */
public class DownloadProgressDialog extends Dialog implements
    android.view.View.OnClickListener
{
    Context context;
    
    /**
     * Created with the dialog, so it posts to the Looper of the thread that built the dialog, and
     * ProgressUpdater runs there.
     */
    private Handler handler = new Handler();
    
    TextView titleView;
    
    TextView fileNameView;
    
    TextView processView;
    
    ProgressBar progressBar;
    
    Button hiddenButton;
    
    Button cancelButton;
    
    DownloadTask task;
    
    RemoteFile file;
    
    /**
     * Shared with ProgressUpdater for every size string shown in processView.
     */
    DecimalFormat sizeFormat = new DecimalFormat("###.##");
    
    /**
     * onCreate replaces this with StorageInfo.roundUnit of the file length, and it is passed along
     * with every byte count to StorageInfo.formatSize.
     */
    long totalSize = 1;
    
    /**
     * The file name and the progress text share this row width, and the name gets whatever width
     * the measured text leaves.
     */
    int maxWidth = AppConfig.dpToPxRounded(230);
    
    public DownloadProgressDialog(Context context)
    {
        super(context);
        this.context = context;
    }
    
    public DownloadProgressDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        this.context = context;
    }
    
    public DownloadProgressDialog(Context context, int theme,
        DownloadTask downloadTask)
    {
        super(context, theme);
        this.context = context;
        this.task = downloadTask;
        // Needs a non-null task; the file read here is what onCreate checks before building any
        // view.
        this.file = task.getRemoteFile();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlprogress);
        // Without a RemoteFile there is nothing to show, so the dialog closes before any view
        // lookup and no listener is attached.
        if (file == null)
        {
            cancel();
            return;
        }
        if (file != null)
        {
            totalSize = StorageInfo.roundUnit(file.getLength());
        }
        titleView = (TextView)findViewById(R.id.dialog_title);
        fileNameView = (TextView)findViewById(R.id.filename);
        processView = (TextView)findViewById(R.id.processtext);
        processView.setText(StorageInfo.formatSize(sizeFormat,
            file.getLength(),
            totalSize,
            true));
        progressBar = (ProgressBar)findViewById(R.id.progress);
        hiddenButton = (Button)findViewById(R.id.dialog_button_hidden);
        cancelButton = (Button)findViewById(R.id.dialog_button_cancel);
        fileNameView.setText(file.getFileName());
        // Example: if maxWidth is 460 px and the size text measures 80 px, the name view gets 380
        // px.
        float processLength = processView.getPaint().measureText(processView.getText().toString());
        fileNameView.setWidth((int)(maxWidth - processLength));
        // The bar counts bytes, because ProgressUpdater sets its progress to the received byte
        // count.
        progressBar.setMax((int)file.getLength());
        hiddenButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The listener is attached only after the views exist, since its updates write to them.
        if (task != null)
        {
            DownloadProgressListener downloadProgressListener = new DownloadProgressListener();
            task.addListener(downloadProgressListener);
        }
    }
    
    /**
     * Returns true at the first entry the name ends with. The match is case-sensitive, an empty
     * array gives false, and an empty entry matches any name.
     */
    private boolean hasSuffix(String name, String[] arrIndex)
    {
        boolean flag = false;
        for (String index : arrIndex)
        {
            if (name.endsWith(index))
            {
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    @Override
    public void onClick(View view)
    {
        // Ids 200 and 201 are not layout ids; ProgressUpdater assigns them to the two buttons when
        // the download completes.
        switch (view.getId())
        {
            // 打开文件
            case 200:
                openFile(file);
                System.out.println("200 open file");
                break;
            // 忽略
            case 201:
                cancel();
                System.out.println("201 ignore ");
                break;
            case R.id.dialog_button_hidden:
                // Hiding keeps the dialog object and leaves the task running, and the service can
                // show this dialog again for the same URL.
                hide();
                break;
            // 取消按钮被点击，结束下载任务
            case R.id.dialog_button_cancel:
                // Closes the dialog first, then stops the download if a task was given.
                cancel();
                if(this.task != null)
                {
                    this.task.cancelTask();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 打开已下载的文件
     * 
     * @param actionFile
     */
    private void openFile(RemoteFile actionFile)
    {
        // Builds the path from the file's directory and name, then tests the suffix arrays in a
        // fixed order. A suffix listed in two arrays opens with the earlier category, and with no
        // match only a toast is shown.
        Intent intent = null;
        // 传递valueOfType --对应的文件类型
        String valueOfType = actionFile.getMimeType();
        System.out.println("mime type: " + valueOfType);
        File file = new File(actionFile.getDirectory(),
            actionFile.getFileName());
        String name = file.getName();
        if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingImage)))
        {
            intent = IntentFactory.getImageIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingWebText)))
        {
            intent = IntentFactory.getWebTextIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingPackage)))
        {
            intent = IntentFactory.getPackageIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingAudio)))
        {
            intent = IntentFactory.getAudioIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingVideo)))
        {
            intent = IntentFactory.getVideoIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingText)))
        {
            intent = IntentFactory.getTextIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingPdf)))
        {
            intent = IntentFactory.getPdfIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingWord)))
        {
            intent = IntentFactory.getWordIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingExcel)))
        {
            intent = IntentFactory.getExcelIntent(file);
            context.startActivity(intent);
        }
        else if (this.hasSuffix(name,
            context.getResources().getStringArray(R.array.fileEndingPPT)))
        {
            intent = IntentFactory.getPptIntent(file);
            context.startActivity(intent);
        }
        else
        {
            String msg = "无法打开该类型的文件！";
            Notifier.getInstance().showToast(context, msg);
        }
    }
    
    class DownloadProgressListener implements DownloadTaskListener
    {
        
        /**
         * ProgressUpdater reaches the dialog's views through this field.
         */
        final DownloadProgressDialog dialog = DownloadProgressDialog.this;
        
        DownloadProgressListener()
        {
        }
        
        @Override
        public void onProgress(DlTaskProgressInfo info)
        {
            // Passes the snapshot to the dialog's Handler instead of touching views here, so the
            // redraw runs on the Handler's thread.
            dialog.handler.post(new ProgressUpdater(this, info));
        }
        
        @Override
        public void onError(String msg)
        {
            // Closes the progress dialog, then shows the message in a one-button error dialog with
            // no click listener.
            dialog.cancel();
            String title = "错误";
            String ok = "确定";
            Notifier.getInstance().showSingleDialog(context,
                title,
                msg,
                ok,
                null);
        }
    }
}
