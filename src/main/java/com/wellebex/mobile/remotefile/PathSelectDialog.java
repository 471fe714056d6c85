/*
 * Shows a dialog for saving a RemoteFile. It fills the editable file name and the formatted size
 * from the file, and lets the user pick a save folder. On OK it stores the name and folder on the
 * file and hands the file to the application's startDownload. The folder comes from a drop-down
 * popup list: its first item sets the default folder, and its second opens SdCardDialog.
 * SdCardDialog's choice arrives through the PathSelectListener registered in onCreate and
 * overwrites savePath and pathText, so savePath holds whichever choice came last when OK is
 * pressed.
 */
package com.wellebex.mobile.remotefile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.Notifier;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class PathSelectDialog extends Dialog implements View.OnClickListener{

	TextView pathText;
	TextView fileLenText;
	Button okButton;
	Button cancelButton;
	EditText fileNameEdit;
	RemoteFile remoteFile;
	String fileName;
	long fileLength;
	String downloadUrl;
	LayoutInflater inflater;
	RelativeLayout pathLayout;
	PopupWindow popup;
	/**
	 * At most two fraction digits and no trailing zeros: 1.5 prints as 1.5 and 3.0 as 3.
	 */
	DecimalFormat sizeFormat = new DecimalFormat("###.##");
	long fileSize = 1;
	ListView pathList;
	PathListAdapter pathAdapter; 
	public static final int DEFAULT_PADDING = 20;
	
	/**
	 * Shared by every instance. onItemClick acts on positions, so index 0 must stay the default
	 * folder entry and index 1 the entry that opens the folder browser.
	 */
	static ArrayList<String> menuItems = new ArrayList<String>();
	static 
	{
		menuItems.add("Download");
		menuItems.add("其他...");
	}
	
	/**
	 * Folder name passed to RemoteFile.setDirectory on OK. It starts as the lower-cased form of
	 * menu item 0 and is replaced by either menu choice or by a folder reported from SdCardDialog.
	 */
	String savePath = "download";
	
	private HSBrowserApplication app;
	
	private Context context;
	
	/**
	 * Only this constructor sets remoteFile, which onCreate reads at once, so a dialog built with
	 * another constructor needs remoteFile set before it is shown.
	 */
	public PathSelectDialog(Context context, int theme,RemoteFile remoteFile) 
	{
		super(context, theme);
		this.context = context;
		this.remoteFile = remoteFile;
		System.out.println("mcontex:" + this.context);
	}
	
	public PathSelectDialog(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	public PathSelectDialog(Context context, int theme) 
	{
		super(context, theme);
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The context must be an Activity, since the application object is taken from it and cast
		// to HSBrowserApplication.
		app = (HSBrowserApplication)((Activity)context).getApplication();
		pathAdapter = new PathListAdapter(context,menuItems);
		inflater = this.getLayoutInflater();
		setContentView(R.layout.pathselect);
		fileName = remoteFile.getFileName();
		fileLength = remoteFile.getLength();
		downloadUrl = remoteFile.getUrl();
		fileNameEdit = (EditText)findViewById(R.id.filename);
		fileNameEdit.setText(fileName);
		fileLenText = (TextView)findViewById(R.id.filelen);
		// roundUnit's result and the raw length both go to formatSize together with sizeFormat to
		// build the size label.
		fileSize = StorageInfo.roundUnit(fileLength);
		fileLenText.setText(StorageInfo.formatSize(sizeFormat, fileLength, fileSize, true));
		pathLayout = (RelativeLayout)findViewById(R.id.pathsellayout);
		pathLayout.setOnClickListener(this);
		
		pathText = (TextView)pathLayout.findViewById(R.id.pathtext);
		
		// Inflated without a parent because the list becomes the content of the popup built in
		// showPopup, not part of the dialog layout.
		pathList = (ListView)inflater.inflate(R.layout.pathlist,null);
		pathList.setAdapter(pathAdapter);
		pathList.setOnItemClickListener(pathAdapter);
		
		okButton = (Button)findViewById(R.id.dialog_button_ok);
		cancelButton = (Button)findViewById(R.id.dialog_button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		app.addFileListener(new PathSelectListener(this));
	}
	
	/**
	 * Builds the popup but does not show it. The width is read from pathLayout at call time, so
	 * this runs from the click handler after layout, when the width is known. The height is fixed
	 * at 240 dp converted to pixels, and being focusable with a background lets a touch outside or
	 * the back key close it.
	 */
	public void showPopup() 
	{
		int pWidth = pathLayout.getWidth();
		int pHeight = AppConfig.dpToPxRounded(240.0f);
		popup = new PopupWindow(pathList, pWidth,pHeight,true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setFocusable(true);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) 
		{
			case R.id.dialog_button_ok:
				// An empty URL only shows a toast and keeps the dialog open.
				if(!"".equals(downloadUrl))
				{
					String filename = fileNameEdit.getText().toString();
					// The edited name replaces the file's name only if it passes isValidFileName;
					// otherwise an error dialog appears and this dialog stays open.
					if(isValidFileName(filename))
					{
						remoteFile.setFileName(filename);
						remoteFile.setDirectory(savePath);
						app.startDownload(remoteFile);
						cancel();
					}
					else
					{
						Notifier.getInstance().showSingleDialog(context, "错误", "文件名无效!", "确定", null);
					}
				}
				else
				{
					Toast.makeText(this.context, "the download url is unnormal!", 1000).show();
				}
			break;
			case R.id.dialog_button_cancel:
				this.cancel();
			break;
			case R.id.pathsellayout:
				// The popup is created on the first tap and reused afterwards. Each tap toggles
				// it, and showAsDropDown places it under pathLayout, shifted up 5 pixels.
				if(popup == null)
				{
					System.out.println("pop is null!");
					showPopup();
				}
				if(popup.isShowing())
				{
					popup.dismiss();
				}
				else
				{
					System.out.println("pop will be showed!");
					popup.showAsDropDown(pathLayout,0,-5);
				}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Accepts a non-empty name with none of these characters: backslash, slash, colon, asterisk,
	 * question mark, double quote, angle brackets or bar. matches must cover the whole string, so
	 * "report.pdf" passes and "a/b.txt" fails. Null and empty input return false without running
	 * the pattern.
	 */
	private boolean isValidFileName(String fileName)
	{
		boolean isValid = false;
		try 
		{
			if(fileName != null && !"".equals(fileName))
			{
				isValid = fileName.matches("[^\\\\/:*?\"><|]+$");
			}
		}
		catch (PatternSyntaxException e) 
		{
			System.out.println("synax exception!");
			e.printStackTrace();
		}
		return isValid;
	}
	
	/**
	 * 重载dialog的返回键的消息
	 */
	@Override
	public boolean onKeyDown(int key,KeyEvent event)
	{
		return super.onKeyDown(key,event);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Backs the popup list with menuItems and handles its clicks. getView uses the outer dialog's
	 * inflater, which onCreate sets before the list is ever shown.
	 */
	private class PathListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private List<String> items;

		public PathListAdapter(Context context, List<String> items)
		{
			this.items = items;
		}
		
		public int getCount()
		{
			return (items == null ? 0 : items.size());
		}

		public Object getItem(int i)
		{
			return items.get(i);
		}

		public long getItemId(int i)
		{
			return i;
		}

		public View getView(int i, View view,ViewGroup viewgroup)
		{
			PathItemHolder holder;
			// Rows are recycled: a new row is inflated only when the list passes none, and its
			// holder is kept in the tag so later calls skip findViewById.
			if (view == null)
			{
				holder = new PathItemHolder();
 				view = inflater.inflate(R.layout.list_item, null);
				holder.label = (TextView) view.findViewById(R.id.sdcarditemtext);
				view.setTag(holder);
			}
			else
			{
				holder = (PathItemHolder) view.getTag();
			}
			String item = (String) getItem(i);
			holder.label.setText(item);
			holder.label.setTextColor(Color.BLACK);
			holder.label.setTextSize(14.0f);
			return view;
		}

		public void onItemClick(AdapterView<?> adapterView, View view, int index, long l)
		{
			// Index 1 opens the folder browser, which reports its choice through
			// app.notifyFileListeners.
			if(index == 1)
			{
				popup.dismiss();
				SdCardDialog fileBrowserDialog = new SdCardDialog(PathSelectDialog.this.context,R.style.dialog2);
				fileBrowserDialog.show();
			}
			else if(index == 0)
			{
				// Example: position 0 stores "download" in savePath while pathText shows
				// "Download".
				popup.dismiss();
				savePath = ((String)getItem(index)).toLowerCase();
				PathSelectDialog.this.pathText.setText((String)getItem(index));
			}
		}

		private class PathItemHolder
		{
			TextView label;
		};
	}
}
