package net.ot24.et.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ot24.et.App;
import net.ot24.et.config.ChatService;
import net.ot24.et.entity.Friend;
import net.ot24.et.entity.MyCallLog;
import net.ot24.util.IoUtil;

import org.json.JSONArray;

/**
 * The contacts of the phone (through ContactIndex), their photos, and the call records of the app.
 */
public class ContactManager implements ChatService {

    static ContactManager instance;

    final Context context;
    final int contactType;
    int defaultPhoto;

    ContactManager(Context context, int contactType) {
        this.context = context.getApplicationContext();
        this.contactType = contactType;
    }

    public static synchronized ContactManager getInstance(Context context, int contactType) {
        if (instance == null) {
            instance = new ContactManager(context, contactType);
        }
        return instance;
    }

    ContactIndex index() {
        return ContactIndex.getInstance();
    }

    /** Starts loading the contacts, unless a load is running. */
    @Override
    public void init(Context context) {
        index().load(context, contactType);
    }

    @Override
    public void notifyListener() {
        index().notifyListener();
    }

    @Override
    public void setIndexListener(ContactIndex.IndexListener l) {
        index().setListener(l);
    }

    @Override
    public void addFriend(Friend friend) {
        App.db.save(friend);
    }

    /** Saves a record of the app's call log. */
    @Override
    public void saveCallLog(String phone, int type, String name, Date date, int duration) {
        App.db.save(new MyCallLog(phone, type, name, date, duration));
    }

    /** Writes a record to the phone's call log. */
    @Override
    public void writeSystemCallLog(String phone, int type, String name, Date date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, phone);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DATE, date.getTime());
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.NEW, 1);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Shows the photo of the contact at uri, or the default photo (defaultId, or the one set with
     * setDefaultPhoto when defaultId is -1) when there is none.
     */
    @Override
    public void loadImage(ImageView iv, Uri uri, int defaultId, boolean isBubble) {
        Bitmap photo = null;
        if (uri != null) {
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            if (in != null) {
                photo = BitmapFactory.decodeStream(in);
                IoUtil.closeQuietly(in);
            }
        }
        if (photo != null) {
            iv.setImageBitmap(photo);
        } else if (defaultId != -1) {
            iv.setImageResource(defaultId);
        } else if (defaultPhoto != 0) {
            iv.setImageResource(defaultPhoto);
        }
    }

    /** The load state: 0 not loaded, 1 loading, 2 loaded. */
    @Override
    public int getLoadState() {
        return index().getState();
    }

    @Override
    public JSONArray[] diffPhones(List<String> phones) {
        return index().diffPhones(phones);
    }

    /** First list position of each index letter. */
    @Override
    public Map<String, Integer> getFirstPositions() {
        return index().getFirstPositions();
    }

    @Override
    public void registerObserver(Context context, ContentObserver o) {
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, o);
    }

    @Override
    public void unregisterObserver(Context context, ContentObserver o) {
        context.getContentResolver().unregisterContentObserver(o);
    }

    @Override
    public ContactEntity getContact(String number) {
        return index().getEntryByPhone(number);
    }

    @Override
    public List<ContactEntity> getContacts() {
        return index().getEntries();
    }

    @Override
    public String getPhonesDigest() {
        return index().getPhonesDigest();
    }

    /** Name of the contact with this number, or "". */
    @Override
    public String getNameByPhone(String phone) {
        return index().getNameByPhone(phone);
    }

    /** Default photo resource. */
    @Override
    public void setDefaultPhoto(int resId) {
        defaultPhoto = resId;
    }
}
