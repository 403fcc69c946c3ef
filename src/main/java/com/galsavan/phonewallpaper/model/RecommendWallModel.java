/*
 * Carries a wallpaper's id and two image addresses, and can be written to a Parcel so it can be
 * put in an Intent or Bundle.
 */
package com.galsavan.phonewallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper: cover is the preview image, url the full image to download.
 */
public class RecommendWallModel implements Parcelable {
    private int id;
    private String cover;
    private String url;

    public RecommendWallModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, cover, url. Changing one order
     * without the other mixes up the values.
     */
    protected RecommendWallModel(Parcel in) {
        id = in.readInt();
        cover = in.readString();
        url = in.readString();
    }

    /**
     * Android finds this field by its name to rebuild instances from a Parcel.
     */
    public static final Creator<RecommendWallModel> CREATOR = new Creator<RecommendWallModel>() {
        @Override
        public RecommendWallModel createFromParcel(Parcel in) {
            return new RecommendWallModel(in);
        }

        @Override
        public RecommendWallModel[] newArray(int size) {
            return new RecommendWallModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cover);
        dest.writeString(url);
    }
}
