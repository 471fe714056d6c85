/*
 * Lets the user pick several phone contacts and passes their numbers, joined by a separator from
 * the caller, to the ScriptExecutor's handler. onCreate starts MultipleContactLoader on a
 * background thread, which fills contacts with rows of the form name, newline, "电话:", number.
 * MultipleSmsHandler then copies these into filteredContacts and attaches MultipleSmsAdapter.
 * Typing or pressing search narrows filteredContacts by substring. selectedNames keeps checked
 * rows by their full text, so selections outlive filtering. The done button sends the number part
 * of each selected row as message 3 and then finishes.
 */
package com.wellebex.mobile.Exfunction;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.util.StringResolver;

import java.util.ArrayList;

public class ReadMultipleSMSActivity extends ListActivity implements
		View.OnClickListener {
	private Button doneButton;
	/**
	 * Unfiltered rows filled by the loader thread; every search starts from this list.
	 */
	ArrayList<String> contacts;
	/**
	 * Full texts of checked rows, keyed by text so the adapter can restore checks after filtering
	 * changes positions.
	 */
	ArrayList<String> selectedNames;
	/**
	 * The rows the adapter shows. refreshList replaces this list; searches clear and refill it in
	 * place.
	 */
	ArrayList<String> filteredContacts;
	Thread loaderThread;
	private final int loadedWhat = 1;
	ProgressDialog progressDialog;
	/**
	 * Goes between numbers in the done result. onCreate reads it from the launching intent's
	 * extras under "spilt", so that intent must carry extras.
	 */
	private String separator;
	private EditText searchInput;
	private Button searchButton;
	private Button allButton;
	private int selectedCount = 0;
	private String phonePrefix = "电话:";
	/**
	 * Created while the activity object is built, so this Handler binds to that thread's Looper;
	 * the loader posts to it so that UI work runs there instead of on the loader thread.
	 */
	Handler handler = new MultipleSmsHandler(this);
	public BaseAdapter adapter = new MultipleSmsAdapter(this);
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);

		searchButton = (Button) findViewById(R.id.searchbtnm);
		searchButton.setOnClickListener(this);
		allButton = (Button) findViewById(R.id.all);
		allButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.searchinput);
		searchInput.addTextChangedListener(new MultipleSearchWatcher());
		
		contacts = new ArrayList<String>();
		selectedNames = new ArrayList<String>();
		filteredContacts = new ArrayList<String>();
		separator = getIntent().getExtras().getString("spilt");		
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		doneButton = (Button) findViewById(R.id.contacts_done_button);
		doneButton.setOnClickListener(this);
		
		// The progress dialog is cancelable and is dismissed by the handler when the loader posts
		// what 1.
		loaderThread = new Thread(new MultipleContactLoader());
		loaderThread.start();		
		progressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.progressing), getResources()
				.getString(R.string.waiting), true, true);
	}
	
	public void showReadError() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.alertPromptTitle);
		b.setMessage(R.string.readerror);
		b.setPositiveButton(R.string.btnOk, new MultipleReadErrorOkListener(this));
		b.setOnKeyListener(new MultipleReadErrorKeyListener(this));
		b.create().show();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Copies into a new list so that later filtering, which clears filteredContacts, never empties
	 * contacts itself.
	 */
	void refreshList() {
		if (contacts != null) {
			filteredContacts = new ArrayList<String>(contacts);
			this.setListAdapter(adapter);
		}
	}

	/**
	 * Keeps selectedNames and selectedCount in step with the row: the ListView has already toggled
	 * its check, so a row now checked is added, one now unchecked removed.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(((CheckedTextView)v).isChecked()){
			CharSequence s = ((CheckedTextView)v).getText();
			selectedNames.add(s.toString());	
			selectedCount ++;
			doneButton.setText(getResources().getString(R.string.done) + "(" +  selectedCount + ")");
		}
		
		if(!((CheckedTextView)v).isChecked()){
			CharSequence s = ((CheckedTextView)v).getText();
			selectedNames.remove(s.toString());	
			selectedCount --;
			// With three checks the label reads done text plus "(3)"; at zero the count is left
			// off.
			if( selectedCount == 0){
				doneButton.setText(getResources().getString(R.string.done));
			}else{
				doneButton.setText(getResources().getString(R.string.done) + "(" +  selectedCount + ")");
			}			
		}
		super.onListItemClick(l, v, position, id);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		contacts.clear();
		selectedNames.clear();
		filteredContacts.clear();
		super.onDestroy();
	}

	class MultipleSearchWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole field instead of s. An empty field rebuilds the full list only if
			// the sizes differ, because equal sizes mean nothing is filtered out. Otherwise, rows
			// whose text contains the key are kept, so a key such as "138" matches numbers as well
			// as names.
			if (filteredContacts == null || adapter == null)
				return;
			String key = searchInput.getText().toString();
			if (key == null || key.length() <= 0) {
				if (filteredContacts.size() != contacts.size()) {
					// 执行搜索 恢复显示
					filteredContacts.clear();
					for (String str : contacts) {
						filteredContacts.add(str);
					}
					adapter.notifyDataSetChanged();
				}
				return;
			}
			try {
				filteredContacts.clear();
				for (String str : contacts) {
					if (str.contains(key)) {
						filteredContacts.add(str);
					}
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	class MultipleContactLoader implements Runnable {
		/**
		 * Queries visible contacts sorted by localized name, then queries each contact id's phone
		 * rows. One entry is added per number that StringResolver.toPhoneNumber returns non-null,
		 * so a contact with two numbers gives two rows. It ends by posting what 1 so the handler
		 * does the UI work.
		 */
		public void run() {
			Cursor cur = null ;
			Cursor cr = null ;
			Uri allCompanysUri = Uri
			.parse("content://com.android.contacts/contacts");
			String[] projection = new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID };
			cur = getContentResolver().query(allCompanysUri, 
				projection,
				Contacts.IN_VISIBLE_GROUP + " = '1'", null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			String name,id;
			int NameIdx = 0,IdIdx = 0;
			if( cur !=null && !cur.isClosed()){
				NameIdx = cur.getColumnIndex(Contacts.DISPLAY_NAME);
				IdIdx = cur.getColumnIndex(Contacts._ID);
			}
			while( cur!= null && !cur.isClosed() && cur.moveToNext()){				
				name = cur.getString(NameIdx);
				id = cur.getString(IdIdx);
				if( id!= null){			
					allCompanysUri = Uri
					.parse("content://com.android.contacts/data/phones");
					cr = ReadMultipleSMSActivity.this.getContentResolver().query(allCompanysUri, null, 
							CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
					while( cr!=null && cr.moveToNext()){
						String str = cr.getString(cr.getColumnIndex(CommonDataKinds.Phone.NUMBER));
						str = StringResolver.toPhoneNumber(str);
						if(str != null){
							contacts.add(name + "\n" + phonePrefix + str);		
						}
					}					
					if( cr != null){
						cr.close();
					}
				}
			}
			if(cur != null){
				cur.close();
			}			
			Message msg = new Message();
			msg.what = loadedWhat;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Uses the same substring filter as the watcher, but an empty key shows a toast instead of
	 * restoring all rows. The progress dialog opens and closes within this one call.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.searchbtnm:
				String key = searchInput.getText().toString();
				if (key == null || key.length() <= 0) {
					Toast.makeText(this, R.string.searchname,
							Toast.LENGTH_SHORT).show();
					return;
				}
				progressDialog = ProgressDialog.show(this, getResources().getString(
						R.string.searching), getResources()
						.getString(R.string.searchingwait), true, true);
				try {
					filteredContacts.clear();
					for (String str : contacts) {
						if (str.contains(key)) {
							filteredContacts.add(str);
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case R.id.contacts_done_button:
				String result = "";
				for( int i = 0;i<selectedNames.size();i++){
					// Splitting on phonePrefix leaves the number in the second part; a row without
					// the prefix adds nothing. The separator follows every entry except the last
					// index, so numbers 111 and 222 with ";" give "111;222".
					String str[] = selectedNames.get(i).split(phonePrefix);
					if( str.length > 1){
						if( i== selectedNames.size() - 1){
							result = result + str[1];
						}else{
							result = result + str[1] +separator;
						}						
					}
				}
				// The result goes out as message 3 with the string in obj. If the ScriptExecutor
				// or its handler is null, the selection is dropped, and the activity finishes
				// either way.
				ScriptExecutor scriptExecutor = ((HSBrowserApplication)(getApplication())).getScriptExecutor();
				if (null != scriptExecutor) {
					Handler handler = scriptExecutor.getHandler();
					if (null != handler) {
						Message message = handler.obtainMessage(3);
						message.obj = result;
						message.sendToTarget();
					}
				}
				this.finish();
				break;
			case R.id.all:
				// Clearing the field fires the watcher, which brings back every row.
				searchInput.setText("");
				break;
			default:		
				break;
		}
	}
	
	class MultipleViewHolder {
		public CheckedTextView checkBox;
	}
	
	/**
	 * Back closes the picker without sending any result to the ScriptExecutor.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				this.finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
