/*
 * Queries phone contacts through one of two Android contact providers, with create choosing by SDK
 * level. queryContacts sets the three column fields, so call it before reading them; the caller
 * then walks the returned cursor row by row.
 */
package net.ot24.et.contact;

import android.content.Context;
import android.database.Cursor;

import net.ot24.et.utils.DeviceInfo;

public abstract class ContactSource {

	public static ContactSource create(Context context) {
		return DeviceInfo.SdkVersion.isSdkAtLeast5() ? new ModernContactSource(context) : new LegacyContactSource(context);
	}
	
	protected Context context;
	public ContactSource(Context context) {
		this.context = context;
	}
	
	public abstract Cursor queryContacts();
	public int idColumn;		// ColumnId in phone cursor
	public int nameColumn;		// ColumnId in phone cursor
	public int numberColumn;	// ColumnId in phone cursor
	public abstract String buildContactUri(String contactId);
	public abstract Cursor queryByNumber(String number);
	
	
}
