package com.galsavan.phonewallpaper.model;

import java.util.List;

/**
 * One page of wallpapers for a tag.
 */
public class SortCateModel {
    private List<RecommendWallModel> data;

    public List<RecommendWallModel> getData() {
        return data;
    }
}
