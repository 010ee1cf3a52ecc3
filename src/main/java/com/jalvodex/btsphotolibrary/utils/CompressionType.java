package com.jalvodex.btsphotolibrary.utils;

/**
 * Photo compression levels. The quality name is the value stored in the pr_photo_compress_type
 * preference (and in R.xml.settings_photo's entry values).
 */
public enum CompressionType {
    /**
     * Renaming a constant changes its stored quality name. Values saved under the old name then
     * match nothing, and getByName returns null.
     */
    NONE, LOW, NORMAL, HIGH;

    public String getQualityName() {
        return name();
    }

    /**
     * Returns null for a name that matches no type.
     */
    public static CompressionType getByName(String name) {
        for (CompressionType type : values()) {
            if (type.getQualityName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
