package com.fennolor.art.studio.data;

import com.fennolor.art.studio.catalog.Item;
import com.fennolor.art.studio.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The default frames: one item per AppConfig.frameIds entry, shown by its frameBackgroundIds
 * thumbnail. Entry 0 is "no frame".
 */
public class FrameRepository {
    public static final List<Item> frames = new ArrayList<>();

    static {
        for (int i = 0; i < AppConfig.frameIds.length; i++) {
            frames.add(new Item("_default_frame", null, null, AppConfig.frameBackgroundIds[i], 0));
        }
    }
}
