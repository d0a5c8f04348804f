/*
 * Reads phone data rows from ContactsContract for newer SDK levels. Each row carries the owning
 * contact's id, display name and number, so a contact with two numbers yields two rows sharing one
 * id.
 */
package net.ot24.et.contact;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import net.ot24.et.utils.AppLog;

public class ModernContactSource extends ContactSource {

	public ModernContactSource(Context context) {
		super(context);
	}

	private String[] projection = new String[] {
		Phone.CONTACT_ID,
		Phone.DISPLAY_NAME,
		Phone.NUMBER
	};
	
	@TargetApi(5)
	@Override
	public Cursor queryContacts() {
		Uri uri = Phone.CONTENT_URI;
		long dTime = System.currentTimeMillis();
		
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                null);
		if (cursor != null) {

			AppLog.log("dTime1   =  " + (System.currentTimeMillis() - dTime));
			// Column indexes are looked up by name, so they hold whatever order the projection
			// has.
			idColumn = cursor.getColumnIndex(Phone.CONTACT_ID);
			nameColumn = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			numberColumn = cursor.getColumnIndex(Phone.NUMBER);
			AppLog.log("dTime111   =  " + (System.currentTimeMillis() - dTime));
			// Leaves the cursor on its first row, which ContactIndex reads before calling
			// moveToNext.
			cursor.moveToFirst();
			AppLog.log("dTime111111   =  " + (System.currentTimeMillis() - dTime));
	}
		
		return cursor;
	}

	@TargetApi(5)
	@Override
	public String buildContactUri(String contactId) {
		// Appends the contact id to the Contacts URI, so the link points at the whole contact
		// rather than a single phone row.
		return ContentUris.withAppendedId(Contacts.CONTENT_URI,
                Long.parseLong(contactId)).toString();
	}

	@TargetApi(5)
	@Override
	public Cursor queryByNumber(String number) {

        // Puts a wildcard before every character and one at the end. Example: "123" becomes
        // "%1%2%3%", which also matches "1-2-3" or "(1) 2 3" with anything between the digits.
        char[] keys = number.toCharArray();
        StringBuilder pattern = new StringBuilder();
        for (char key : keys) {
        	pattern.append("%" + key) ;
        }
        pattern.append("%");
        Cursor cursor = context.getContentResolver().query(
                Phone.CONTENT_URI,
                projection,
                Phone.NUMBER + " LIKE ?",
                new String[] { pattern.toString() }, null);

		return cursor;
	}

}
