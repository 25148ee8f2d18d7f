/*
 * Builds a list section from a JsonObject: an optional title and the entries of an optional list
 * array, each turned into a ListItemData through Gson.
 */
package com.melrafen.consumer.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;

import java.util.ArrayList;
import java.util.List;

public class ListSectionData extends ListItemData {
    /**
     * Hides the inherited title field; getTitle is overridden to return this one, which only the
     * constructor sets.
     */
    private String title;
    private List<ListItemData> sectionList;

    public ListSectionData(JsonObject listData) {
        sectionList = new ArrayList<>();
        if (listData.has("title")) {
            title = listData.get("title").getAsString();
        }
        // Without a list key this empty array makes the loop below run zero times.
        JsonArray list = new JsonArray();
        if (listData.has("list")) {
            list = listData.get("list").getAsJsonArray();
        }

        for (int i = 0; i < list.size(); i++) {
            sectionList.add(Qyk.getGson().fromJson(list.get(i), ListItemData.class));
        }
    }

    public List<ListItemData> getSectionList() {
        return sectionList;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
