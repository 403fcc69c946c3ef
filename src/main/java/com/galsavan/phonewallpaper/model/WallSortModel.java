/*
 * Describes a category by id and name with a list of tags, and both the category and each TagBean
 * can be written to and read from a Parcel. The category writes its tags as a typed list, so each
 * tag goes through TagBean's own writeToParcel and CREATOR.
 */
package com.galsavan.phonewallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A wallpaper category with its tags.
 */
public class WallSortModel implements Parcelable {
    private int id;
    private String name;
    private List<TagBean> tag;

    public WallSortModel() {
    }

    /**
     * Same order as writeToParcel: id, name, then the tag list. A null list written by
     * writeTypedList comes back as null.
     */
    protected WallSortModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // createTypedArrayList needs TagBean.CREATOR to build each element.
        tag = in.createTypedArrayList(TagBean.CREATOR);
    }

    public static final Creator<WallSortModel> CREATOR = new Creator<WallSortModel>() {
        @Override
        public WallSortModel createFromParcel(Parcel in) {
            return new WallSortModel(in);
        }

        @Override
        public WallSortModel[] newArray(int size) {
            return new WallSortModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public List<TagBean> getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(tag);
    }

    /**
     * Nests the tags' own toString, e.g. WallSortModel{id=1, name='a', tag=[TagBean{id=2,
     * name='b'}]}.
     */
    @Override
    public String toString() {
        return "WallSortModel{id=" + id + ", name='" + name + "', tag=" + tag + "}";
    }

    public static class TagBean implements Parcelable {
        private int id;
        private String name;

        public TagBean() {
        }

        /**
         * Reads id, then name, matching writeToParcel below.
         */
        protected TagBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
        }

        /**
         * Used by the parent's createTypedArrayList as well as by any Parcel that reads a TagBean
         * on its own.
         */
        public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
            @Override
            public TagBean createFromParcel(Parcel in) {
                return new TagBean(in);
            }

            @Override
            public TagBean[] newArray(int size) {
                return new TagBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }

        @Override
        public String toString() {
            return "TagBean{id=" + id + ", name='" + name + "'}";
        }
    }
}
