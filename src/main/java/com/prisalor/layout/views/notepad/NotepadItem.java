/*
 * A note as a Parcelable value, so it can travel in intents and bundles; the creator rebuilds it
 * from the same four fields that writeToParcel writes.
 */
package com.prisalor.layout.views.notepad;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisalor.model.CommonDataItem;

/**
 * A note: its id in storage, its title (the first word), its text and its date (Date.toString()).
 */
public class NotepadItem extends CommonDataItem implements Parcelable {
    private long id;
    private String title;
    private String content;
    private String date;

    public static final Parcelable.Creator<NotepadItem> CREATOR = new Parcelable.Creator<NotepadItem>() {
        @Override
        public NotepadItem createFromParcel(Parcel in) {
            NotepadItem item = new NotepadItem();
            // Reads must follow the write order in writeToParcel (id, title, content, date), so
            // adding a field means changing both methods.
            item.id = in.readLong();
            item.title = in.readString();
            item.content = in.readString();
            item.date = in.readString();
            return item;
        }

        @Override
        public NotepadItem[] newArray(int size) {
            return new NotepadItem[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these four fields are written; the row colours and custom button inherited from
     * CommonDataItem are not, so a note read back from a parcel has none of them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(date);
    }
}
