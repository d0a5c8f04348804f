/*
 * Reads phone rows from the older Contacts provider for devices below the SDK level checked in
 * ContactSource.create.
 */
package net.ot24.et.contact;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

public class LegacyContactSource extends ContactSource {
	
	public LegacyContactSource(Context context) {
		super(context);
	}

	
    String projection [] = new String[] {
    		android.provider.Contacts.People._ID,
    		android.provider.Contacts.People.DISPLAY_NAME,
    		android.provider.Contacts.Phones.NUMBER
    };

	@Override
	public Cursor queryContacts() {
		
		Uri uri = Contacts.Phones.CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null); 
		if (cursor != null) {
			// The id column is the phone row's _ID, which buildContactUri appends to the Phones
			// URI.
			idColumn = cursor.getColumnIndex(Contacts.Phones._ID);
			nameColumn = cursor.getColumnIndex(Contacts.People.DISPLAY_NAME); 
			numberColumn = cursor.getColumnIndex(Contacts.Phones.NUMBER);
			// Leaves the cursor on its first row, so ContactIndex can read that row in a do/while
			// before advancing.
			cursor.moveToFirst();
		}
		
		return cursor;
	}

	@Override
	public String buildContactUri(String contactId) {
		return ContentUris.withAppendedId(Contacts.Phones.CONTENT_URI, Long.parseLong(contactId)).toString();
	}

	@Override
	public Cursor queryByNumber(String number) {
		Uri uri = Contacts.People.CONTENT_URI;
		// Substring match: "123" matches any stored number containing "123" contiguously.
		Cursor cursor = context.getContentResolver().query(uri, projection, Contacts.People.NUMBER + " LIKE ?", new String[] { "%" + number + "%" }, null);
		return cursor;
	}

}
