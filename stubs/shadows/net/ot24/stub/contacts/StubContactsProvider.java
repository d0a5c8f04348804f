package net.ot24.stub.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/**
 * Stand-in for the host's contacts provider (authority "com.android.contacts"), which Robolectric
 * does not have; a test source (stubs/shadows is a test source root). It holds ten contacts in
 * memory, enough to scroll a list, and answers the phone-rows query of the app's contact index
 * (Phone.CONTENT_URI, any projection of contact_id, display_name, data1), filtering on
 * "data1 LIKE ?" as the number lookup asks. Other URIs (e.g. a contact's photo) give an empty
 * cursor. Tests and the start register it with install().
 */
public class StubContactsProvider extends ContentProvider {

	/** {contact id, display name, number} */
	static final List<String[]> ROWS = new ArrayList<String[]>();

	static {
		ROWS.add(new String[] { "1", "张伟", "138 0013 8000" });
		ROWS.add(new String[] { "2", "Alice Smith", "+1 415-555-0100" });
		ROWS.add(new String[] { "3", "李娜", "13912345678" });
		ROWS.add(new String[] { "4", "Bob Brown", "15011112222" });
		ROWS.add(new String[] { "5", "陈静", "13688886666" });
		ROWS.add(new String[] { "6", "David Lee", "186-0000-1111" });
		ROWS.add(new String[] { "7", "高明", "13366667777" });
		ROWS.add(new String[] { "8", "Mike Tan", "17755554444" });
		ROWS.add(new String[] { "9", "王芳", "13522223333" });
		ROWS.add(new String[] { "10", "杨光", "18899990000" });
	}

	public static StubContactsProvider install() {
		return Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (projection == null) {
			projection = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		if (!uri.equals(Phone.CONTENT_URI)) {
			return cursor;
		}
		Pattern like = null;
		if (selection != null && selection.equals(Phone.NUMBER + " LIKE ?")) {
			like = Pattern.compile(Pattern.quote(args[0]).replace("%", "\\E.*\\Q"), Pattern.DOTALL);
		}
		for (String[] row : ROWS) {
			if (like != null && !like.matcher(row[2]).matches()) {
				continue;
			}
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String column = projection[i];
				values[i] = column.equals(Phone.CONTACT_ID) || column.equals(Phone._ID) ? row[0]
						: column.equals(Phone.DISPLAY_NAME) ? row[1] : column.equals(Phone.NUMBER) ? row[2] : null;
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
