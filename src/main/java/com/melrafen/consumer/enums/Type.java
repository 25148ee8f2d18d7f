/*
 * Plain constants with no fields or behaviour, separate from the FormWidget.Type used by the
 * forms; any meaning comes from code that switches on them, and declaration order sets each
 * ordinal().
 */
package com.melrafen.consumer.enums;

/**
 * UI component Types
 */
public enum Type {

    SECTION_HEADER_1,
    SECTION_HEADER_2,
    SECTION_TEXTVIEW_1,
    SECTION_LISTVIEW_1,
    SECTION_LISTVIEW_2,
    SECTION_LISTVIEW_3,
    SECTION_LISTVIEW_4,
    SECTION_LIST_THREE_CARDS_3,
    SECTION_LIST_THREE_CARDS_2,
    SECTION_LIST_THREE_CARDS_1,
    SECTION_HEADER,
    SECTION_IMG_TITLE_DESCR,
    SECTION_LIST_BULLET_TEXT,
    SECTION_LIST_IMG_TITLE_DESCR,
    SECTION_LIST_COLLAPSIBLE_TITLE_DESCR,
    SECTION_LIST_FOUR_CARDS,
    SECTION_CARDS_FOUR_IMG_TITLE_DESCR,
    SECTION_CARDS_THREE_IMG_TITLE_DESCR;
}
