package com.bralerix.plugin.kika.model.app;

import java.util.List;

/**
 * Payload of the stickers request, wrapped in ResultData.
 */
public class StickerList {
    public List<Sticker> stickerList;
}
