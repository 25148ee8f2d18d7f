/*
 * Gathers shared keys and fixed values for the app: tracking and service IDs, extra and map keys
 * for notifications, conversations, search suggestions and the question screens, plus length
 * limits and two date formats. Everything is static and final, but the two formatter objects are
 * mutable shared instances.
 */
package com.melrafen.consumer.constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Constants {

    // Global
    public static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";
    /**
     * Dev variants sit beside the production values; unlike ParseConstants, no method here chooses
     * between them.
     */
    public static final String GA_TRACKING_ID_DEV = "YOUR_GA_TRACKING_ID_DEV";
    public static final String MIXPANEL_TOKEN_PROD = "YOUR_MIXPANEL_TOKEN_PROD";
    public static final String MIXPANEL_TOKEN_DEV = "YOUR_MIXPANEL_TOKEN_DEV";

    // Layer
    public static final String LAYER_CONVERSATION_ID = "layer-conversation-id";
    public static final String LAYER_PUSH_MESSAGE = "layer-push-message";
    public static final String LAYER_APP_ID_PROD = "YOUR_LAYER_APP_ID_PROD";
    public static final String LAYER_APP_ID_DEV = "YOUR_LAYER_APP_ID_DEV";
    public static final String LAYER_QUOTATION_ID = "quotationId";
    public static final String LAYER_CATEGORY_NAME = "categoryName";
    public static final String LAYER_PARTICIPANT_NAME = "participantName";
    public static final String LAYER_PARTICIPANT_ID = "participantId";
    /**
     * Same text "refId" as ENQUIRY_REF_ID, so either constant reads the same key.
     */
    public static final String LAYER_ENQUIRY_REF_ID = "refId";
    public static final String LAYER_PARTICIPANT_PIC = "participantPic";

    // Crittercism
    public static final String CRITTERCISM_APP_ID = "YOUR_CRITTERCISM_APP_ID";

    // MAT
    public static final String MAT_APP_ID = "YOUR_MAT_APP_ID";
    public static final String MAT_CONVERSION_KEY = "YOUR_MAT_CONVERSION_KEY";

    // Others
    public static final String INSTALL_ID = "install_id";
    public static final String DAY = "day";
    public static final String MONTH = "month";
    public static final String YEAR = "year";

    public static final String CAMPAIGN_DETAIL_SERVICE = "service_uri";
    public static final String REQUEST_ID = "request_id";
    public static final String NOTIFICATION_TAG = "notification_tag";
    public static final String QUOTATION = "quotation";
    public static final String QUOTATION_ID = "quotation_id";
    public static final String ENQUIRY_REF_ID = "refId";

    public static final String ENQUIRY_BUDGET = "budget";
    public static final String CANCEL_NOTIF_ON_OPEN = "cancel_notif";

    public static final String ID = "id";
    /**
     * Upper-case values from KEYWORD to KEYWORD_CATEGORY name suggestion kinds, while
     * CATEGORY_NAME and the slug constants are lower-case field names.
     */
    public static final String KEYWORD = "KEYWORD";
    public static final String SEARCH_TERM = "TERM";
    public static final String CATEGORY_SUGGESTION = "CATEGORY";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_SLUG = "category_slug";
    public static final String SUPER_CATEGORY_NAME = "super_category_name";
    public static final String SUPER_CATEGORY_SLUG = "super_category_slug";
    public static final String PACKAGE_SUGGESTION = "PACKAGE";
    public static final String KEYWORD_CATEGORY_SUGGESTION = "KEYWORD_CATEGORY";

    public static final String TOP_CATEGORIES = "TOP_CATEGORIES";
    public static final String TRENDING_CATEGORIES = "TRENDING_CATEGORIES_WITH_PACKAGES";
    public static final String TRENDING_PAGES = "PACKAGES";
    /* Mobile Number rules */
    public static final String MOBILE = "mobile";
    /**
     * Number of characters a mobile number must have; 9 or 11 fails a length test against it.
     */
    public static final int MOBILE_LENGTH = 10;

    // Question tree
    public static final String CITY = "city";
    public static final String PRICING = "pricing";
    public static final String QUESTIONS = "questions";
    public static final String ANSWERS_MAP = "answers_map";
    public static final String SCREEN_POSITION = "screen_position";
    public static final String TOTAL_SCREENS = "total_screens";
    public static final String IS_LAST_QUESTION_SCREEN = "last_question_screen";

    /**
     * A pincode is valid only at exactly 6 characters.
     */
    public static final int VALID_PINCODE_LENGTH = 6;

    /**
     * Ten digits then 26 upper-case letters, 36 characters in all, so a character's index equals
     * its base-36 digit value: '7' sits at 7 and 'A' at 10.
     */
    public final static String CAPS_NUMS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Snake-case spellings, unlike the camelCase androidId and deviceId keys in ParseConstants and
     * CleverTapConstants, so the two sets are not interchangeable.
     */
    public static final String ANDROID_ID = "android_id";
    public static final String DEVICE_ID = "device_id";
    public static final String IS_ACTIVE = "isActive";

    /**
     * Both use the default locale for month names; DF_DD_MMM_YYYY renders day, short month, comma,
     * four-digit year, the text FormDatePicker writes after a pick.
     */
    public static final DateFormat DF_MMM_DD = new SimpleDateFormat("MMM dd");
    public static final DateFormat DF_DD_MMM_YYYY = new SimpleDateFormat("dd MMM, yyyy");
}
