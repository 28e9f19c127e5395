/*
 * Fills each list row with an info item's title, rendered from HTML, plus its optional image and
 * optional colors. When the list hands back a recycled row, the row view and its holder of child
 * views are reused.
 */
package com.prisalor.layout.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.model.InfoItem;
import com.prisalor.utils.MemoryUtils;

import java.util.List;

public class InfoItemAdapter extends AbstractAdapter<InfoItem> {
	
	public InfoItemAdapter(Context context, List<InfoItem> items, int layoutItemResourceId) {
		super(context, items, layoutItemResourceId);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
		ListItemHolder.InfoItem holder;

	    // A fresh row is inflated once, and its title and image views are found and kept in the
	    // tag, so later reuse of the row skips the lookups.
	    if (v == null) {
	        v = inflater.inflate(layoutItemResourceId, null);
	        holder = new ListItemHolder.InfoItem();
	        holder.setTextViewTitle((TextView) v.findViewById(R.id.info_item_text));
	        holder.setImageView((ImageView) v.findViewById(R.id.info_item_image));
	        v.setTag(holder);
	    } else {
	        holder = (ListItemHolder.InfoItem) v.getTag();
	    }
	    
	    final InfoItem item = items.get(position);
	    // A null entry leaves the row untouched, so a recycled row keeps showing the earlier
	    // item's contents.
	    if (item != null) {
            holder.getTextViewTitle().setText(Html.fromHtml(item.getTitle()));
	    	
            // An item without an image, or whose image does not load, hides the image view, so a
            // recycled row does not show the earlier item's picture.
            Drawable d = MemoryUtils.getBitmapByData(item.getImage(), item.isUseInMemoryImage());
            if (d != null) {
            	holder.getImageView().setVisibility(View.VISIBLE);
            	holder.getImageView().setBackgroundDrawable(d);
            } else { 
            	holder.getImageView().setVisibility(View.GONE);
            }
            
            // Colors are set only when the item has them; otherwise a recycled row keeps the
            // background and text color it was given before.
            if (item.hasColor()) {
            	v.setBackgroundDrawable(getListItemDrawable(item.getItemColor()));
                setTextColorToView(item.getItemTextColor(), holder.getTextViewTitle());
            
            } 
	    }
	    return v;
	}
	
	
	
}
