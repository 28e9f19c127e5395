/*
 * Shows gallery images in cells, extending ArrayAdapter directly and reading items through
 * getItem. A coverflow flag, fixed at construction, chooses the image source. In coverflow mode
 * the full-image URL is built from the item's id; otherwise the item's thumbnail URL is used.
 * ImageUtils loads the chosen URL into the cell's image view.
 */
package com.prisalor.layout.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.prisalor.layout.R;
import com.prisalor.model.GalleryData;
import com.prisalor.utils.ImageUtils;

import java.util.List;

/** Gallery cells: the grid shows each item's thumbnail, the coverflow its full image. */
public class ImageAdapter extends ArrayAdapter<GalleryData.Item> {
    private final LayoutInflater inflater;
    private final int layoutItemResourceId;
    private final boolean coverflow;

    public ImageAdapter(Context context, List<GalleryData.Item> items, int layoutItemResourceId) {
        // Without the flag, the adapter works in grid mode and shows thumbnails.
        this(context, items, layoutItemResourceId, false);
    }

    public ImageAdapter(Context context, List<GalleryData.Item> items, int layoutItemResourceId, boolean coverflow) {
        super(context, layoutItemResourceId, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutItemResourceId = layoutItemResourceId;
        this.coverflow = coverflow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Passing the parent with false applies the parent's layout params without attaching
            // the cell; the adapter view attaches it.
            v = inflater.inflate(layoutItemResourceId, parent, false);
        }
        GalleryData.Item item = getItem(position);
        ImageView imageView = (ImageView) v.findViewById(R.id.gallery_item_image);
        if (coverflow) {
            // The item's id fills the gallery_images path before ".jpg". For example, id 42 ends
            // in gallery_images/42.jpg.
            ImageUtils.download(String.format("https://www.apps-backend.example/gallery_images/%s.jpg", item.getId()), imageView);
        } else {
            ImageUtils.download(item.getThumbnail(), imageView);
        }
        return v;
    }
}
