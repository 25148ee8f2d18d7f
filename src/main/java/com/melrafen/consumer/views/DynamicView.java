/*
 * Turns a campaign JSON object into a UnifiedCampaignData and then into one vertical view. The
 * constructor parses eagerly, so a JSON object lacking sections or category makes construction
 * throw InvalidSchemaException. Each section entry is mapped by its type string to a data model,
 * wrapped in a Section with its show count, and added in array order. generateView later asks each
 * Section for its view and stacks the views in that order.
 */
package com.melrafen.consumer.views;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.enums.Type;
import com.melrafen.consumer.exceptions.InvalidSchemaException;
import com.melrafen.consumer.models.BannerSectionData;
import com.melrafen.consumer.models.BaseSectionData;
import com.melrafen.consumer.models.Category;
import com.melrafen.consumer.models.HeaderImageData;
import com.melrafen.consumer.models.ListSectionData;
import com.melrafen.consumer.models.Section;
import com.melrafen.consumer.models.UnifiedCampaignData;

import java.util.Locale;

public class DynamicView {
    private final static String TAG = DynamicView.class.getSimpleName();

    private final UnifiedCampaignData mUnifiedCampaignData;
    private Activity mActivity;

    /**
     * A single shared static instance: full width, height wrapped to content. generateView applies
     * it to each layout it builds.
     */
    public final static LinearLayout.LayoutParams DEFAULT_LAYOUT_PARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public DynamicView(Activity activity, JsonObject jsonObject) {
        mActivity = activity;
        mUnifiedCampaignData = parseData(jsonObject);
    }

    private UnifiedCampaignData parseData(JsonObject json) {
        UnifiedCampaignData data = new UnifiedCampaignData();
        // Reused across loop iterations, but every switch branch assigns it, so a section never
        // inherits the previous section's data.
        BaseSectionData sectionData = null;
        // A section without "showCount" gets 0, which shows all of its items.
        int showCount = 0;

        // Title and call to action are optional and left unset when absent.
        if (json.has("title")) {
            data.setTitle(json.get("title").getAsString());
        }

        if (json.has("callToAction")) {
            data.setCallToAction(json.get("callToAction").getAsString());
        }

        if (json.has("sections") && json.has("category")) {
            JsonArray sections = json.getAsJsonArray("sections");

            Category category = Qyk.getGson().fromJson(json.get("category"), Category.class);
            data.setCategory(category);

            for (int i = 0; i < sections.size(); i++) {
                JsonObject section = sections.get(i).getAsJsonObject();
                // Read afresh for each section, so one section's count never carries over to the
                // next; an absent count becomes 0.
                showCount = section.has("showCount") ? section.get("showCount").getAsInt() : 0;
                // Entries lacking either data or type are skipped without error.
                if (section.has("data") && section.has("type")) {
                    JsonObject sectionDetail = section.get("data").getAsJsonObject();
                    Type sectionType;

                    try {
                        // Trimmed and upper-cased with a fixed locale, so "section_header "
                        // matches SECTION_HEADER whatever the device language.
                        sectionType = Type.valueOf(section.get("type").getAsString().trim().toUpperCase(Locale.US));
                    } catch (IllegalArgumentException e) {
                        // Unknown section types are skipped
                        continue;
                    }

                    switch (sectionType) {
                        case SECTION_HEADER:
                        case SECTION_HEADER_1:
                        case SECTION_HEADER_2:
                            // Header sections are deserialized by Gson, then handed the raw detail
                            // object through setPriceAndTrustList.
                            sectionData = Qyk.getGson().fromJson(sectionDetail, BannerSectionData.class);
                            ((BannerSectionData) sectionData).setPriceAndTrustList(sectionDetail);
                            break;

                        case SECTION_TEXTVIEW_1:
                        case SECTION_IMG_TITLE_DESCR:
                            sectionData = Qyk.getGson().fromJson(sectionDetail, HeaderImageData.class);
                            break;
                        case SECTION_LISTVIEW_1:
                        case SECTION_LISTVIEW_2:
                        case SECTION_LISTVIEW_3:
                        case SECTION_LISTVIEW_4:
                        case SECTION_LIST_THREE_CARDS_2 :
                        case SECTION_LIST_THREE_CARDS_3 :
                        case SECTION_LIST_THREE_CARDS_1 :
                        case SECTION_LIST_BULLET_TEXT:
                        case SECTION_LIST_IMG_TITLE_DESCR:
                        case SECTION_LIST_COLLAPSIBLE_TITLE_DESCR:
                        case SECTION_CARDS_FOUR_IMG_TITLE_DESCR:
                        case SECTION_LIST_FOUR_CARDS:
                        case SECTION_CARDS_THREE_IMG_TITLE_DESCR:
                            // List-style sections build their model from the raw JSON through the
                            // ListSectionData constructor rather than through Gson.
                            sectionData = new ListSectionData(sectionDetail);
                            break;
                        default:
                            // Recognised types outside these groups produce no section.
                            sectionData = null;
                            break;
                    }

                    if (sectionData != null) {
                        Section sec = new Section(sectionType, sectionData);
                        sec.setShowCount(showCount);
                        data.addSection(sec);
                    }
                }
            }
        } else {
            // Thrown even when title and call to action parsed, so a missing sections array or
            // category aborts the whole campaign.
            throw new InvalidSchemaException("section/category is missing");
        }

        return data;
    }

    public LinearLayout generateView() {
        LinearLayout campaignLayout = new LinearLayout(mActivity);
        campaignLayout.setOrientation(LinearLayout.VERTICAL);
        campaignLayout.setLayoutParams(DEFAULT_LAYOUT_PARAMS);

        // Sections are added in the order parseData stored them: the JSON array order, minus
        // skipped entries.
        for (int i = 0; i < mUnifiedCampaignData.getSections().size(); i++) {
            Section currentSection = mUnifiedCampaignData.getSections().get(i);
            campaignLayout.addView(currentSection.getView(mActivity));
        }

        return campaignLayout;
    }

    public UnifiedCampaignData getUnifiedCampaignData() {
        return mUnifiedCampaignData;
    }
}
