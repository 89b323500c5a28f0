/*
 * Maps each note kind to the cursor column holding its id and to the type name Note converts into
 * an AddToFavoriteToolBar.Type. The declaration order sets Note's lookup priority.
 */
package com.syrivel.android.core.appdriver.items.datatype;

/**
 * Note types.
 */
public enum NoteTypeEnum {

    EXHIBITOR("exhibitor_id", "EXHIBITORDETAIL"),
    SESSION("session_id", "SESSIONDETAIL"),
    PRODUCT("product_id", "PRODUCTDETAIL");

    private final String columnName;

    @Deprecated
    private final String type;

    NoteTypeEnum(String column, String type) {
        this.columnName = column;
        this.type = type;
    }

    public String columnName() {
        return columnName;
    }

    @Deprecated
    public String type() {
        return type;
    }
}
