package com.fennolor.art.studio.model;

/**
 * A picture listed by the image picker: a local file, or an address when isLocal is false.
 */
public class StickerItem {
    public boolean isLocal;
    public String path;
    private final String name;
    private final String label;

    public StickerItem(String name, String path, String label, boolean isLocal) {
        this.name = name;
        this.path = path;
        this.label = label;
        this.isLocal = isLocal;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean hasLabel() {
        return label != null && !label.equals("");
    }

    public String getLabel() {
        return label;
    }
}
