package com.galsavan.phonewallpaper.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    /**
     * Reads a JSON array into an ArrayList of cls, e.g. "[{...},{...}]" gives two items.
     */
    public static <T> List<T> getListFromJSON(String json, Class<T> cls) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
