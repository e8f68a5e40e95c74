/*
 * Plain mutable pair of a section name and a child count with no Jackson annotations; both values
 * come from the constructor and can later be replaced through the setters.
 */
package com.lorrilix.music.models;

public class LiveTVChannel {
    String sectionName;
    int childCount;

    public LiveTVChannel(String sectionName, int childCount) {
        this.sectionName = sectionName;
        this.childCount = childCount;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
