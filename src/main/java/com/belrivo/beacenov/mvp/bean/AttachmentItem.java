package com.belrivo.beacenov.mvp.bean;

/**
 * One cell of the feedback picture grid: category 1 is a picked picture at path, category 10 the
 * "add" card.
 */
public class AttachmentItem {

    private int category;
    private String path;

    public AttachmentItem(int category, String path) {
        this.category = category;
        this.path = path;
    }

    public int getCategory() {
        return category;
    }

    public String getPath() {
        return path;
    }
}
