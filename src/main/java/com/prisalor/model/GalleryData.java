package com.prisalor.model;

import java.io.Serializable;
import java.util.List;

/** A gallery tab's images, shown as a grid or as a coverflow. */
public class GalleryData {
    private boolean useCoverflow;
    private List<Item> items;

    public GalleryData(boolean useCoverflow, List<Item> items) {
        this.useCoverflow = useCoverflow;
        this.items = items;
    }

    public boolean isUseCoverflow() {
        return useCoverflow;
    }

    public List<Item> getItems() {
        return items;
    }

    /** One image: its id (the full image is gallery_images/<id>.jpg), thumbnail url and HTML text. */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String thumbnail;
        private String info;

        public Item(String id, String thumbnail, String info) {
            this.id = id;
            this.thumbnail = thumbnail;
            this.info = info;
        }

        public String getId() {
            return id;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getInfo() {
            return info;
        }
    }
}
