package com.melrafen.consumer.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data of a SECTION_HEADER, SECTION_HEADER_1 or SECTION_HEADER_2 section. Gson fills
 * bannerImageUrl, bannerTitle, description, source and destination; setPriceAndTrustList then
 * reads priceBox ({price, slogan}) and trustList ([{description}]) from the same JSON.
 */
public class BannerSectionData extends BaseSectionData {
    private String bannerImageUrl;
    private String bannerTitle;
    private String description;
    private String source;
    private String destination;
    // transient: Gson skips these, setPriceAndTrustList fills them
    private transient PriceBox priceBox;
    private transient List<TrustList> trustList;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * Null when the section JSON has no priceBox.
     */
    public PriceBox getPriceBox() {
        return priceBox;
    }

    /**
     * Null when the section JSON has no trustList.
     */
    public List<TrustList> getTrustList() {
        return trustList;
    }

    /**
     * Reads priceBox and trustList from the raw section data.
     */
    public void setPriceAndTrustList(JsonObject data) {
        if (data.has("priceBox")) {
            priceBox = Qyk.getGson().fromJson(data.get("priceBox"), PriceBox.class);
        }
        if (data.has("trustList")) {
            trustList = new ArrayList<>();
            JsonArray list = data.get("trustList").getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                trustList.add(Qyk.getGson().fromJson(list.get(i), TrustList.class));
            }
        }
    }

    /**
     * The pricing box of the banner; price may hold HTML.
     */
    public static class PriceBox {
        private String price;
        private String slogan;

        public String getPrice() {
            return price;
        }

        public String getSlogan() {
            return slogan;
        }
    }

    /**
     * One line of the banner's trust list.
     */
    public static class TrustList {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
