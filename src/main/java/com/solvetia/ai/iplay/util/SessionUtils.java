package com.solvetia.ai.iplay.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.model.LiveChannelInfo;

import ev.player.util.PrefStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The signed-in session kept by the app, and the favourite live channels.
 */
public class SessionUtils {
    private static final String FAVORITES_KEY = "favorite_names";
    /**
     * Key in MyApplication.liveChannelsByCate for the favourites list.
     */
    private static final int FAVORITES_CATE = 1001;

    /**
     * Display names of the favourite channels, kept in PrefStore across starts.
     */
    public static List<String> favoriteNames = new ArrayList<String>();

    /**
     * Drops the signed-in user, so the next start signs in again.
     */
    public static void clear() {
        MyApplication.getInstance().setUserInfo(null);
    }

    /**
     * Restores the saved favourite names and returns the channels of all that carry them, one per
     * name in the order they were added: the channel list of the favourites category 1001.
     */
    public static List<LiveChannelInfo> favoriteChannels(List<LiveChannelInfo> all) {
        // Cleared first, so repeated calls do not duplicate names.
        favoriteNames.clear();
        String saved = new PrefStore(MyApplication.getInstance()).get(FAVORITES_KEY);
        if (saved != null) {
            List<String> names = new Gson().fromJson(saved, new TypeToken<List<String>>() {
            }.getType());
            favoriteNames.addAll(names);
        }
        List<LiveChannelInfo> favorites = new ArrayList<LiveChannelInfo>();
        // The result follows the saved name order. A name no channel carries is left out of the
        // result but stays in favoriteNames and is saved again.
        for (String name : favoriteNames) {
            for (LiveChannelInfo ci : all) {
                // Of channels sharing a name, only the first in all is taken.
                if (name.equals(ci.getDname())) {
                    favorites.add(ci);
                    break;
                }
            }
        }
        return favorites;
    }

    /**
     * There is no duplicate check: adding a channel twice stores its name and the channel twice.
     */
    public static void addFavorite(LiveChannelInfo channel) {
        favoriteNames.add(channel.getDname());
        favoriteList().add(channel);
        saveFavorites();
    }

    public static void removeFavorite(LiveChannelInfo channel) {
        // Removes only the first matching name, while the loop below removes every channel with
        // that name.
        favoriteNames.remove(channel.getDname());
        Iterator<LiveChannelInfo> it = favoriteList().iterator();
        while (it.hasNext()) {
            if (it.next().getDname().equals(channel.getDname())) {
                it.remove();
            }
        }
        saveFavorites();
    }

    private static List<LiveChannelInfo> favoriteList() {
        // Created on first use, so adding and removing work before the category exists.
        List<LiveChannelInfo> favorites = MyApplication.liveChannelsByCate.get(FAVORITES_CATE);
        if (favorites == null) {
            favorites = new ArrayList<LiveChannelInfo>();
            MyApplication.liveChannelsByCate.put(FAVORITES_CATE, favorites);
        }
        return favorites;
    }

    private static void saveFavorites() {
        // Only names are stored. favoriteChannels finds the channels again by name.
        new PrefStore(MyApplication.getInstance()).put(FAVORITES_KEY, new Gson().toJson(favoriteNames));
    }
}
