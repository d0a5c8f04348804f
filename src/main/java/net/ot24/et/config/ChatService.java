/*
 * Declares a contact and call-log service: setup, listener and observer registration, friend and
 * call-log writes, image loading, phone diffing and contact lookups.
 */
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

public interface ChatService {
    void init(Context context);
    
	void notifyListener();
    
    void setIndexListener(IndexListener l);

    void addFriend(Friend friend);
    
    /**
     * The phone may hold several numbers joined by ','; type and duration are passed through as
     * given.
     */
    void saveCallLog(String phone, int type, String name, Date date, int duration);
    
    /**
     * Takes the same arguments as saveCallLog.
     */
    void writeSystemCallLog(String phone, int type, String name, Date date, int duration);
    
    void loadImage(ImageView iv, Uri uri, int defaultId, boolean isBubble);

	int getLoadState();

	JSONArray[] diffPhones(List<String> phones);
	
	Map<String, Integer> getFirstPositions();

	/**
	 * Pairs with unregisterObserver, which takes the same context and observer.
	 */
	void registerObserver(Context context, ContentObserver o);
	void unregisterObserver(Context context, ContentObserver o);

	/**
	 * Looks up the contact for one number.
	 */
	ContactEntity getContact(String number);
	List<ContactEntity> getContacts();
	String getPhonesDigest();
	String getNameByPhone(String phone);
	void setDefaultPhoto(int resId);
}
