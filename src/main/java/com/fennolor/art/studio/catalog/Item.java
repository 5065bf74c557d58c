package com.fennolor.art.studio.catalog;

/**
 * One entry of a strip: a default frame, shown by its drawable, or a catalog item, shown by the
 * address of its picture. Type 1 is a pack.
 */
public class Item {
    private final String name;
    private final String path;
    private final String image;
    private final int imageRes;
    private final int type;

    public Item(String name, String path, String image, int imageRes, int type) {
        this.name = name;
        this.path = path;
        this.image = image;
        this.imageRes = imageRes;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * The address of the item's file on the catalog server.
     */
    public String getPath() {
        return path;
    }

    public String getImage() {
        return image;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getType() {
        return type;
    }
}
