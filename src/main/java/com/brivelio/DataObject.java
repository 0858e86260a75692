package com.brivelio;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/*
 * one point of a chart: its data type, its extras (such as "date") and one item per plotted value
 */
public class DataObject implements Parcelable {
    private int dataType;
    private Bundle extras;
    private DataObjectItem[] items;

    public DataObject(int dataType, Bundle extras, DataObjectItem... items) {
        this.dataType = dataType;
        this.extras = extras;
        this.items = items;
    }

    public DataObjectItem[] getItems() {
        return items;
    }

    public Bundle getBundle() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * DataObjectItem is not Parcelable, so each item is written as its value, format and color.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataType);
        dest.writeBundle(extras);
        dest.writeInt(items.length);
        for (DataObjectItem item : items) {
            dest.writeFloat(item.getValue());
            dest.writeString(item.getFormat());
            dest.writeInt(item.getColor());
        }
    }

    public static final Parcelable.Creator<DataObject> CREATOR = new Parcelable.Creator<DataObject>() {
        @Override
        public DataObject createFromParcel(Parcel in) {
            int dataType = in.readInt();
            Bundle extras = in.readBundle(DataObject.class.getClassLoader());
            DataObjectItem[] items = new DataObjectItem[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                float val = in.readFloat();
                // An empty type needs no activity; the written color is put back afterwards.
                items[i] = new DataObjectItem(null, "", in.readString(), val);
                items[i].setColor(in.readInt());
            }
            return new DataObject(dataType, extras, items);
        }

        @Override
        public DataObject[] newArray(int size) {
            return new DataObject[size];
        }
    };
}
