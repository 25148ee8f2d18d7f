package com.melrafen.consumer.models;

import java.util.HashMap;

/**
 * Holds the request that the question screens build. Its backing map is posted as the enquiry
 * body, with the keys installId, appType, category (category id), city (city id), one key per
 * answered question, and name, mobile and email for a logged-out user.
 */
public class RequestCreate {
    private final HashMap<String, String> backingMap = new HashMap<>();

    public RequestCreate(String installId, String appType) {
        backingMap.put("installId", installId);
        backingMap.put("appType", appType);
    }

    /**
     * The map itself, not a copy: the question screens add their answers to it.
     */
    public HashMap<String, String> getBackingMap() {
        return backingMap;
    }

    public String get(String key) {
        return backingMap.get(key);
    }

    public void setCategoryId(String categoryId) {
        backingMap.put("category", categoryId);
    }

    public void setCity(String cityId) {
        backingMap.put("city", cityId);
    }

    public void setName(String name) {
        backingMap.put("name", name);
    }

    public void setMobile(String mobile) {
        backingMap.put("mobile", mobile);
    }

    public String getMobile() {
        return backingMap.get("mobile");
    }

    public void setEmail(String email) {
        backingMap.put("email", email);
    }
}
