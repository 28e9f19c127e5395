/*
 * Holds one process-wide cache that screens fill after parsing their data and read back instead of
 * requesting again. It keeps generic keyed data, info items per section, messages, notes, the app
 * code, the tab list and weakly held drawables. The keyed data, info items and message list go
 * through synchronized methods, so requests finishing on different threads don't race on them; the
 * other fields are plain getters and setters. clear() resets all of it at once.
 */
package com.prisalor.api;

import android.graphics.drawable.Drawable;

import com.prisalor.layout.views.notepad.NotepadItem;
import com.prisalor.model.InfoItem;
import com.prisalor.model.MessageItem;
import com.prisalor.model.Tab;
import com.prisalor.utils.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's in-memory cache: the app code, its tabs, the parsed data of each screen and the
 * shared drawables. AppCore hands out the same instance.
 */
public class CachingManager {
    /**
     * Created eagerly at class load, so instance() never returns null and needs no lock.
     */
    private static final CachingManager INSTANCE = new CachingManager();

    private String appCode;
    private List<Tab> tabList;
    private final Map<String, Object> data = new HashMap<String, Object>();
    private final Map<String, List<InfoItem>> infoItems = new HashMap<String, List<InfoItem>>();
    private List<MessageItem> messagesList;
    private List<NotepadItem> noteList;
    /**
     * Held through WeakReferences, so the garbage collector may drop the drawables; a caller must
     * check both the reference and its get() result for null.
     */
    private WeakReference<Drawable> mailingListBackgroundRef;
    private WeakReference<Drawable> buttonCustomBgRef;
    private WeakReference<Drawable> fanWallBackgroundRef;
    private ImageUtils.ButtonData buttonData;

    public static CachingManager instance() {
        return INSTANCE;
    }

    /**
     * Forgets everything, as on a fresh start of the app.
     */
    public synchronized void clear() {
        appCode = null;
        tabList = null;
        // The maps are emptied rather than replaced because they are final fields.
        data.clear();
        infoItems.clear();
        messagesList = null;
        noteList = null;
        mailingListBackgroundRef = null;
        buttonCustomBgRef = null;
        fanWallBackgroundRef = null;
        buttonData = null;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    public void setTabList(List<Tab> tabList) {
        this.tabList = tabList;
    }

    /**
     * A null value is refused with false and leaves any earlier value under the key in place; a
     * non-null value replaces it and gives true. Example: saveData("k", null) after saveData("k",
     * x) still leaves getData("k") returning x.
     */
    public synchronized boolean saveData(String key, Object value) {
        if (value == null) {
            return false;
        }
        data.put(key, value);
        return true;
    }

    public synchronized Object getData(String key) {
        return data.get(key);
    }

    public synchronized List<MessageItem> getMessagesList() {
        return messagesList;
    }

    public synchronized void setMessagesList(List<MessageItem> messagesList) {
        this.messagesList = messagesList;
    }

    /**
     * Uses the items' equals through List.contains, and gives false while no list is stored.
     */
    public synchronized boolean isMessageStored(MessageItem item) {
        return messagesList != null && messagesList.contains(item);
    }

    /**
     * Null for a section never set, or set to null.
     */
    public synchronized List<InfoItem> getInfoItems(String sectionId) {
        return infoItems.get(sectionId);
    }

    public synchronized void setInfoItems(String sectionId, List<InfoItem> items) {
        infoItems.put(sectionId, items);
    }

    public List<NotepadItem> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<NotepadItem> noteList) {
        this.noteList = noteList;
    }

    public WeakReference<Drawable> getMailingListBackgroundRef() {
        return mailingListBackgroundRef;
    }

    public void setMailingListBackgroundRef(WeakReference<Drawable> ref) {
        this.mailingListBackgroundRef = ref;
    }

    public WeakReference<Drawable> getButtonCustomBgRef() {
        return buttonCustomBgRef;
    }

    public void setButtonCustomBgRef(WeakReference<Drawable> ref) {
        this.buttonCustomBgRef = ref;
    }

    public WeakReference<Drawable> getFanWallBackgroundRef() {
        return fanWallBackgroundRef;
    }

    public void setFanWallBackgroundRef(WeakReference<Drawable> ref) {
        this.fanWallBackgroundRef = ref;
    }

    public ImageUtils.ButtonData getButtonData() {
        return buttonData;
    }

    public void setButtonData(ImageUtils.ButtonData buttonData) {
        this.buttonData = buttonData;
    }
}
