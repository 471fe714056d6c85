/*
 * Full-screen folder browser over external storage. It opens on a single root entry, descends into
 * folders on tap, and steps back up on the back key until it reaches the root entry, where back
 * closes it. FileBrowserAdapter holds the browsing state (currentDir, the current items and
 * atRoot). It lists each folder's subdirectories on a background FolderLoadTask and replaces the
 * list items when the task finishes. The select button hands currentDir's path to
 * ConfirmClickListener, which passes it to the application and closes this dialog.
 */
package com.wellebex.mobile.remotefile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.util.Notifier;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.UUID;

public class SdCardDialog extends Dialog 
{
	TextView title;
	ListView list;
	ImageView titleImage;
	Button selectButton;
	Dialog pathDialog;
	FileBrowserAdapter adapter;
	private Context context;
	HSBrowserApplication app;
	
	public SdCardDialog(Context context)
	{
		super(context);
		// The context must be an Activity; onCreate also takes the application from it.
		this.context = (Activity)context;
	}

	public SdCardDialog(Context context, int theme) 
	{
		super(context, theme);
		this.context = (Activity)context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app = (HSBrowserApplication)((Activity)context).getApplication();
		setContentView(R.layout.sdcard);
		title = (TextView)findViewById(R.id.title);
		titleImage = (ImageView)findViewById(R.id.titleimg);
		list = (ListView)findViewById(R.id.listviewinclude);
		selectButton = (Button)findViewById(R.id.selb);
		selectButton.setText("选择");
		title.setTextSize(30.0f);
		title.setTextColor(Color.WHITE);
		titleImage.setImageResource(R.drawable.gnome_fs_directory);
		selectButton.setOnClickListener(new ConfirmClickListener(this));
		// Made after setContentView because the adapter's constructor writes into title. The
		// single string becomes the only row of the root view.
		adapter = new FileBrowserAdapter(context, new String [] { "Device storage" });
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		list.setOnItemLongClickListener(adapter);
		list.setOnItemSelectedListener(adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Only the first back press is handled, so key repeats from a held key are ignored. The
        // press is consumed either way, moving up one level or, at the root entry, closing the
        // dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
        {
            if (!adapter.isAtRoot()) 
            {
                adapter.goUp();
            } 
            else 
            {
                System.out.println("will exit,finish activity!");
                this.cancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	class FileBrowserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener 
	{
		private File currentDir;
		private FolderLoadTask loadTask;
		private Object[] items;
		private Context context;
		private LayoutInflater inflater;
		private String[] roots;
		/**
		 * True while the root entry list is shown. onItemClick clears it when the root entry is
		 * tapped, goUp sets it again, and onKeyDown uses it to choose between going up and
		 * closing.
		 */
		private boolean atRoot = true;
		private FileFilter dirFilter = new DirectoryFilter();

		private class DirectoryFilter implements FileFilter 
		{
			public boolean accept(File file) 
			{
				return file.isDirectory();
			}
		}

		public boolean isAtRoot() 
		{
			return atRoot;
		}
		
		public FileBrowserAdapter(Context context, String [] roots) 
		{
			this.context = context;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			String state = Environment.getExternalStorageState();

			// If storage is neither mounted nor mounted read-only, no root is listed, so getCount
			// is 0 and the browser is empty.
			if (!Environment.MEDIA_MOUNTED.equals(state)
					&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			{
				showRoots(null);
			} 
			else 
			{
				showRoots(roots);
			}
		}

		/**
		 * Null until a folder has been opened, in which case ConfirmClickListener does nothing.
		 * Going back to the root entry leaves currentDir as it was, so the storage root path is
		 * still returned there.
		 */
		public String getCurrentPath() 
		{
			return (currentDir != null) ? currentDir.getAbsolutePath() : null;
		}

		public void onDismiss() 
		{
		}

		/**
		 * Also called by goUp with the saved roots, to return from a folder to the root entry.
		 */
		public void showRoots(String[] roots) 
		{
			this.roots = roots;
			title.setText("选择文件夹");
			setItems(roots);
		}

		public void navigateTo(File dir) 
		{
			currentDir = dir;

			// At the storage root the title shows the root label roots[0] instead of the folder
			// name.
			if (isStorageRoot(dir)) 
			{
				title.setText(roots[0]);
			} 
			else 
			{
				title.setText(dir.getName());
			}

			// A load still pending or running is cancelled, so only the latest folder's listing
			// reaches the list.
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) 
			{
				loadTask.cancel(false);
			}
			// The listing runs off the UI thread, and its result reaches setItems on the UI
			// thread.
			loadTask = (FolderLoadTask) new FolderLoadTask().execute(dir);
		}

		/**
		 * Lists the subdirectories of one folder in doInBackground and swaps them into the adapter
		 * in onPostExecute, which AsyncTask skips for a cancelled task.
		 */
		private class FolderLoadTask extends AsyncTask<File, Void, File[]> 
		{
			private AlertDialog.Builder dialogBuilder;
			private AlertDialog progressDialog;
			private static final long DELAY_MS = 500;

			@Override
			protected File[] doInBackground(File... params) 
			{
				return listDirectories(params);
			}

			@Override
			public void onPostExecute(File[] params) 
			{
				showResult(params);
			}

			@Override
			public void onPreExecute() 
			{
			}

			@SuppressWarnings("unused")
			protected File[] listDirectories(File... dirs) 
			{
				long startTime = SystemClock.elapsedRealtime();
				// Only the first argument is listed, and dirFilter keeps folders only. Arrays.sort
				// then uses File's natural order, which compares path names.
				File[] dirs_ = dirs[0].listFiles(dirFilter);
				// listFiles returns null for unreadable directories
				if (dirs_ != null)
				{
					Arrays.sort(dirs_);
				}
				long endTime = SystemClock.elapsedRealtime();
				long timeWaste = endTime - startTime;
				Notifier.getInstance().logDebug("listfiles:","time waste:" + timeWaste + "ms");
				return dirs_;
			}

			/**
			 * A null array from an unreadable folder leaves the list empty, since getCount treats
			 * null as zero rows.
			 */
			public void showResult(File[] dirs) 
			{
				if (progressDialog != null) 
				{
					progressDialog.dismiss();
				}
				setItems(dirs);
			}
		}

		private void setItems(Object[] items) 
		{
			this.items = items;
			// Makes the ListView rebuild its rows from the new array.
			notifyDataSetChanged();
		}

		public int getCount() 
		{
			return (items == null) ? 0 : items.length;
		}

		public Object getItem(int i) 
		{
			return items[i];
		}

		public long getItemId(int i) 
		{
			return i;
		}

		public View getView(int i, View view, ViewGroup viewgroup) 
		{
			FileItemHolder holder;
			if (view == null) 
			{
				holder = new FileItemHolder();
				view = inflater.inflate(R.layout.list_item, null);
				holder.nameText = (TextView) view.findViewById(R.id.sdcarditemtext);
				holder.leftIcon = (ImageView)view.findViewById(R.id.leftitemimg);
				holder.arrowIcon = (ImageView)view.findViewById(R.id.sdcarditemimg);
				view.setTag(holder);
			} 
			else 
			{
				holder = (FileItemHolder)view.getTag();
			}
			
			String text = null;
			// Folders show their name with a slash added, so a folder named Music reads "Music/";
			// root labels are shown as given.
			if (items[i] instanceof File) 
			{
				text = new StringBuilder(((File)items[i]).getName()).append("/").toString();
			} 
			else if (items[i] instanceof String) 
			{
				text = (String) items[i];
			}
			
			holder.nameText.setText(text);
			holder.nameText.setTextSize(20.0f);
			holder.nameText.setTextColor(Color.BLACK);
			
			holder.leftIcon.setVisibility(View.VISIBLE);
			holder.leftIcon.setImageResource(R.drawable.gnome_fs_directory1);
			
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.arrowIcon.setImageResource(R.drawable.control_right);
			return view;
		}

		public void onItemSelected(AdapterView<?> adapterview, View view,int i, long l) 
		{
		}

		public boolean onItemLongClick(AdapterView<?> adapterview, View view,int index, long l) 
		{
			// Long-pressing a folder row makes a new folder with a random UUID name inside
			// currentDir, not inside the pressed folder. The list is not reloaded, so the new
			// folder shows up only when this folder is listed again. Returning false leaves the
			// event unconsumed.
			if(items[index] instanceof File)
			{
				File dir = new File(currentDir,UUID.randomUUID().toString());
				dir.mkdir();
			}
			else if(items[index] instanceof String)
			{
			}
			return false;
		}

		public void onItemClick(AdapterView<?> adapterview, View view,int index, long l) 
		{
			if (items[index] instanceof File) 
			{
				navigateTo((File)items[index]);
			} 
			else if (items[index] instanceof String) 
			{
				// Tapping the root entry always opens the external storage directory, whatever the
				// label says.
				atRoot = false;
				navigateTo(Environment.getExternalStorageDirectory());
			}
		}

		public void onNothingSelected(AdapterView<?> adapterview) 
		{
		}

		public void goUp() 
		{
			// From the storage root, any pending listing is cancelled so it cannot overwrite the
			// root entries, and then the roots are shown again. Deeper folders move to their
			// parent instead.
			if (isStorageRoot(currentDir)) 
			{
				if (loadTask != null) 
				{
					loadTask.cancel(false);
				}
				showRoots(roots);
				atRoot = true;
			} 
			else 
			{
				navigateTo(currentDir.getParentFile());
			}
		}

		/**
		 * dir must not be null. goUp reaches this only when atRoot is false, which onItemClick
		 * clears just before the first navigateTo sets currentDir.
		 */
		private boolean isStorageRoot(File dir) 
		{
		    return dir.isDirectory()
		    && dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		
		private class FileItemHolder 
		{
			TextView nameText;
			ImageView leftIcon;
			ImageView arrowIcon;
		};
	}
}
