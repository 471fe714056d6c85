/*
 * A single-choice contact picker. It loads the same rows of name, newline, "电话:", number on a
 * background thread and filters them by substring. On the first tap it reports the chosen contact
 * to the ScriptExecutor's handler and finishes. When the launching intent sets includeName,
 * message 2 carries a Bundle with the number and name; otherwise message 3 carries only the number
 * in obj. SingleSmsHandler receives the loader's completion message and sets SmsListAdapter on the
 * list through refreshList.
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

public class ReadSMSActivity extends ListActivity implements View.OnClickListener {

	ArrayList<String> contacts;
	ArrayList<String> filteredContacts;
	Thread loaderThread;
	private final int loadedWhat = 1;
	ProgressDialog progressDialog;
	/**
	 * Selects message 2 (number and name) or message 3 (number only); false when the extra is
	 * absent.
	 */
	private boolean includeName = false;
	private EditText searchInput;
	private Button searchButton;
	private Button allButton;
	private String phonePrefix = "电话:";

	/**
	 * Bound at construction to the Looper of the thread building the activity, so the loader's
	 * completion message is handled there rather than on the loader thread.
	 */
	Handler handler = new SingleSmsHandler(this);
	public BaseAdapter adapter = new SmsListAdapter(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlecontacts);

		searchButton = (Button) findViewById(R.id.searchbtnmsingle);
		searchButton.setOnClickListener(this);
		
		allButton = (Button) findViewById(R.id.allsingle);
		allButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.searchinputsingle);
		searchInput.addTextChangedListener(new SearchWatcher());
		includeName = getIntent().getBooleanExtra("includeName", false);
		contacts = new ArrayList<String>();
		filteredContacts = new ArrayList<String>();
		
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		loaderThread = new Thread(new ContactLoader());
		loaderThread.start();
		// Cancelable; SingleSmsHandler dismisses it when loading ends.
		progressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.progressing), getResources()
				.getString(R.string.waiting), true, true);
	}

	public void showReadError() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.alertPromptTitle);
		b.setMessage(R.string.readerror);
		b.setPositiveButton(R.string.btnOk, new SmsConfirmListener(this));
		b.setOnKeyListener(new SmsKeyListener(this));
		b.create().show();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Copies into a new list so that filtering, which clears filteredContacts, leaves contacts
	 * intact.
	 */
	void refreshList() {
		if (contacts != null) {
			filteredContacts = new ArrayList<String>(contacts);
			this.setListAdapter(adapter);
		}
	}

	/**
	 * Parses the tapped row's text rather than looking it up by position. For "Name\n电话:123",
	 * splitting on phonePrefix gives "Name\n" and "123". The number is "123", and the name is the
	 * text before the newline, "Name". A row without the prefix leaves the number empty.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		CharSequence s = ((CheckedTextView) v).getText();
		String str[] = s.toString().split(phonePrefix);
		String number = "";
		if (str.length > 1) {
			number = str[1];
		}

		if (str.length > 0) {
			if (includeName) {
				ScriptExecutor scriptExecutor = ((HSBrowserApplication) (getApplication()))
						.getScriptExecutor();
				if (null != scriptExecutor) {
					Handler handler = scriptExecutor.getHandler();
					if (null != handler) {
						Message message = handler.obtainMessage(2);
						Bundle bundle = new Bundle();
						bundle.putString("number", number);
						String sname[] = str[0].split("\n");
						if( sname.length >0){
							bundle.putString("name", sname[0]);
						}
						message.setData(bundle);
						message.sendToTarget();
					}
				}
			} else {
				ScriptExecutor scriptExecutor = ((HSBrowserApplication) (getApplication()))
						.getScriptExecutor();
				if (null != scriptExecutor) {
					Handler handler = scriptExecutor.getHandler();
					if (null != handler) {
						Message message = handler.obtainMessage(3);
						message.obj = number;
						message.sendToTarget();
					}
				}
			}
		}
		// Finishes after every tap, even when no ScriptExecutor or handler is there to receive the
		// choice.
		this.finish();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		contacts.clear();
		filteredContacts.clear();
		super.onDestroy();
	}

	class SearchWatcher implements TextWatcher {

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
			// Reads the whole field instead of s. An empty field rebuilds the full list only when
			// the sizes differ. Otherwise, rows whose text contains the key are kept, so both
			// names and digits match.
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

	class ContactLoader implements Runnable {
		/**
		 * Queries visible contacts sorted by localized name, then each contact's phone rows. It
		 * adds one row per number that StringResolver.toPhoneNumber returns non-null, then posts
		 * what 1 to the handler.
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
					cr = ReadSMSActivity.this.getContentResolver().query(allCompanysUri, null, 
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

	class ViewHolder {
		public CheckedTextView checkBox;
	}

	/**
	 * Search uses the watcher's substring filter, with no progress dialog, and shows a toast
	 * instead when the field is empty.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.searchbtnmsingle:
				String key = searchInput.getText().toString();
				if (key == null || key.length() <= 0) {
					Toast.makeText(this, R.string.searchname,
							Toast.LENGTH_SHORT).show();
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
				break;
			case R.id.allsingle:
				// Clearing the field makes the watcher restore all rows.
				searchInput.setText("");
				break;
			default:		
				break;
		}
	}

	/**
	 * Back finishes without sending anything to the ScriptExecutor.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
