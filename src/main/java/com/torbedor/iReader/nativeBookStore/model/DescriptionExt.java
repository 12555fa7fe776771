package com.torbedor.iReader.nativeBookStore.model;

/**
 * The "ext" object of a custom store entry: its description line.
 */
public class DescriptionExt {
    public String mDescription;

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }
}
