/*
 * Applies one progress snapshot to a DownloadProgressDialog's views; the dialog's listener builds
 * it and runs it through the dialog's Handler.
 */
package com.wellebex.mobile.remotefile;

/**
 * Update the download progress dialog.
 */
class ProgressUpdater implements Runnable
{
    private final DlTaskProgressInfo progressInfo;
    
    final DownloadProgressDialog.DownloadProgressListener dialogListener;
    
    ProgressUpdater(
        DownloadProgressDialog.DownloadProgressListener downloadProgressDialog,
        DlTaskProgressInfo progressInfo)
    {
        this.dialogListener = downloadProgressDialog;
        this.progressInfo = progressInfo;
    }
    
    @Override
    public void run()
    {
        DownloadProgressDialog dialog = dialogListener.dialog;
        // The bar's max is the file length in bytes, so the received byte count serves directly as
        // the progress value.
        dialog.progressBar.setProgress((int)progressInfo.getReceive());
        String title = progressInfo.getReal();
        // On completion the buttons take ids 200 and 201, which the dialog's onClick maps to
        // opening and ignoring the file, and the text shows only the total size.
        if (progressInfo.isComplete())
        {
            dialog.titleView.setText("下载完成");
            // 更新按钮设置: 打开、忽略
            dialog.hiddenButton.setId(200);
            dialog.hiddenButton.setText("打开");
            dialog.cancelButton.setId(201);
            dialog.cancelButton.setText("忽略");
            // 更新进度文本
            dialog.processView.setText(StorageInfo.formatSize(dialog.sizeFormat,
                progressInfo.getTotal(),
                dialog.totalSize,
                true));
            float updatePrcessText = dialog.processView.getPaint().measureText(dialog.processView.getText().toString());
            dialog.fileNameView.setWidth((int)(dialog.maxWidth - updatePrcessText));
        }
        else
        {
            // Before completion the text reads received/total, with both parts formatted against
            // the dialog's totalSize; the last formatSize argument is false for the received part
            // and true for the total.
            StringBuilder tb = new StringBuilder();
            tb.append(StorageInfo.formatSize(dialog.sizeFormat,
                progressInfo.getReceive(),
                dialog.totalSize,
                false)).append("/").append(StorageInfo.formatSize(dialog.sizeFormat,
                progressInfo.getTotal(),
                dialog.totalSize,
                true));
            dialog.processView.setText(tb.toString());
            float length = dialog.processView.getPaint().measureText(dialog.processView.getText().toString());
            // Recomputed on every update because the text's width changes as its digits change.
            dialog.fileNameView.setWidth((int)(dialog.maxWidth - length));
        }
    }
}
