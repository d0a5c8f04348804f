/*
 * Base for a content feature that subclasses open, close, show and hide, and describe through a
 * service class, an activity class, intents and a title.
 */
package net.ot24.et.config;

import android.content.Context;
import android.content.Intent;

public abstract class ContentAction {
    public abstract void open();

    public abstract void close();

    /**
     * reset, setPair, setFlag and setTag do nothing here, and getFlavor and getSuffix return fixed
     * defaults, until a subclass overrides them.
     */
    public void reset(){
    }

    public abstract void show();

    public abstract void hide();

    public abstract Class getServiceClass();

    public abstract Class getActivityClass();

    public abstract Intent getNotifyIntent();

    public abstract Intent createIntent(Context context);

    public String getFlavor(){
        return "1";
    }
    public String getSuffix(){
        return "";
    }
    public abstract String getTitle();
    public void setPair(String key, String value) {
    }
    public void setFlag(String key, boolean value) {
    }

    public void setTag(String key){
    }
}
