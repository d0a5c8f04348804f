package net.ot24.et.config;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.widget.ImageView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ot24.et.contact.ContactEntity;
import net.ot24.et.contact.ContactIndex.IndexListener;
import net.ot24.et.entity.Friend;

import org.json.JSONArray;

/**
 * Chat backend contract; init(Context) is called before the other operations.
 */
public interface ChatService {
    void init(Context context);
    
	void flush();
    
    void handleEvent(IndexListener l);

    void addFriend(Friend friend);
    
    /**
     * Records are keyed by the comma-separated csv of participants; from and state are passed
     * through as given.
     */
    void insertRecord(String csv, int from, String content, Date updated, int state);
    
    void updateRecord(String csv, int from, String content, Date updated, int state);
    
    void loadImage(ImageView iv, Uri uri, int defaultId, boolean isBubble);

	int getCount();

	JSONArray[] toJsonArrays(List<String> users);
	
	Map<String, Integer> getStats();

	/**
	 * Registration and removal take the same Context and observer pair.
	 */
	void registerObserver(Context context, ContentObserver o);
	void unregisterObserver(Context context, ContentObserver o);

	/**
	 * Looks up the contact policy for one number.
	 */
	ContactEntity getPolicy(String number);
	List<ContactEntity> getPolicies();
	String getVersion();
	String getString(String key);
	void setMode(int mode);
}
