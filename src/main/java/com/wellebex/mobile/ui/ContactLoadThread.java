/*
 * Background thread that reads phone numbers from the device contacts provider and appends them to
 * the ContactBook's shared mStringBuffer. It then signals mHandler with message 1 so
 * ContactBookHandler can finish on the handler's thread. Rows are first grouped by contact id, and
 * each number is then formatted by handlePhoneNo together with the contact's name. Entries are
 * joined with a leading '|' each.
 */
package com.wellebex.mobile.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class ContactLoadThread extends Thread {
	final ContactBook book;
	ContactLoadThread(ContactBook book) {
		super();
		this.book = book;
	}
	@Override
	public void run() {
		ArrayList<String> list;
		Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		Cursor cur = null;
		Uri uri;
		String query, name, id, number, contactId;
		
		// Picks provider columns by API level: the ContactsContract phone table from API 5 on, and
		// the older Contacts people table below it.
		if (Build.VERSION.SDK_INT >= 5){
			uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			query = ContactsContract.CommonDataKinds.Phone.NUMBER;
			id = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		} else {
			uri = Contacts.People.CONTENT_URI;
			query = Contacts.PhonesColumns.NUMBER;
			id = Contacts.People._ID;
		}
		// Projection is contact id, display name and number. A null cursor would throw at
		// moveToNext below.
		cur = book.context.getContentResolver().query(uri, 
				new String[]{id, ContactsContract.Contacts.DISPLAY_NAME, query}, 
				null, null, null);
		// group phone numbers by contact: first entry is the name, the rest are numbers
		while (cur.moveToNext()) {
			contactId = cur.getString(cur
					.getColumnIndex(id));
			name = cur.getString(cur
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			number = cur.getString(cur
					.getColumnIndex(query));
			// Rows for the same contact share one list. The name is stored once, from that
			// contact's first row, at index 0, and numbers follow. For rows (7, "Ann", "123") and
			// (7, "Ann", "456"), key 7 maps to [Ann, 123, 456].
			list = map.get(contactId);
			if (list == null) {
				list = new ArrayList<String>();
				list.add(name);
				list.add(number);
				map.put(contactId, list);
			} else {
				list.add(number);
			}
		}
		// The cursor is closed only on the normal path; an exception while reading leaves it open.
		cur.close(); 

		// HashMap iteration order is unspecified, so contacts reach the buffer in no particular
		// order, although each contact's numbers keep their row order.
		Iterator<Entry<String, ArrayList<String>>> iterator = map.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, ArrayList<String>> entry = iterator.next();
			list = entry.getValue();
			// Starts at 1 to skip the name. For [Ann, 123, 456], this appends "|" +
			// handlePhoneNo("Ann", "123") and then "|" + handlePhoneNo("Ann", "456").
			for (int i = 1; i < list.size(); i++) {
				book.mStringBuffer.append("|").append(
						book.handlePhoneNo(list.get(0), list.get(i)));
			}
		}
		// Sent only after every entry is appended, so the handler sees the complete buffer.
		book.mHandler.sendEmptyMessage(1);
	}
}
