package com.syrivel.android.core.appdriver.element;

/**
 * Contained of xml StyleSheet element
 * 
 */
public class StyleSheet extends CDataItem {

    public StyleSheet() {
        super("NO_ID_4_STYLESHEET");
    }

    @Override
    public String getData() {
        // Call only after finishParsing; before that the inherited data is null and this throws.
        return super.getData().replaceAll("\\{resourceRoot\\}", "file:///android_asset/[image]");
    }
}
