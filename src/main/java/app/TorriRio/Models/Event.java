/*
 * Holds one portal event's id, title, date and picture as strings and carries them through a
 * Parcel, writing and reading the four fields in one fixed order.
 */
package app.TorriRio.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event of the events portal, filled by Gson from its JSON list. Parcelable so that the events
 * tab keeps its list across recreation.
 */
public class Event implements Parcelable {

    private String id;
    private String title;
    private String date;
    private String picture;

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * mixes the fields up.
     */
    private Event(Parcel in) {
        id = in.readString();
        title = in.readString();
        date = in.readString();
        picture = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(picture);
    }

    /**
     * CREATOR is what the Parcelable machinery looks up to rebuild events and arrays of them.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
