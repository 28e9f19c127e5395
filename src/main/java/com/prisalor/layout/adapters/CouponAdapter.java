/*
 * Shows coupons as rows holding a title and a check-in line, in the coupon's colours. isEnabled
 * marks both the adapter position and the row view as disabled when the coupon is. Disabled
 * coupons get grey text in place of their own text colour.
 */
package com.prisalor.layout.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.model.CouponItem;

import java.util.List;

/**
 * Rows of QR coupons: the title and the check-ins still needed. A disabled coupon's row is
 * greyed and takes no taps; the "No coupons" placeholder shows its title only.
 */
public class CouponAdapter extends AbstractAdapter<CouponItem> {

    public CouponAdapter(Context context, List<CouponItem> items, int layoutItemResourceId) {
        super(context, items, layoutItemResourceId);
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled coupon makes its position untappable in the ListView.
        return items.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(layoutItemResourceId, null);
        }
        final CouponItem item = items.get(position);
        final TextView title = (TextView) v.findViewById(R.id.coupon_title);
        final TextView checkins = (TextView) v.findViewById(R.id.coupon_checkins);
        title.setText(item.getTitle());
        // The check-in line appears only when getCheckinTargetMax() is above zero, formatted with
        // getCheckinTarget(). A coupon with a max of 0 shows an empty line.
        checkins.setText(item.getCheckinTargetMax() > 0
                ? getContext().getString(R.string.checkins_needed, item.getCheckinTarget()) : "");
        // The background is set on every bind, not only when colours exist, so a recycled row
        // never keeps another coupon's colour.
        v.setBackgroundDrawable(getListItemDrawable(item.getItemColor()));
        final int textColor = item.isEnabled() ? item.getItemTextColor() : Color.GRAY;
        setTextColorToView(textColor, title);
        setTextColorToView(textColor, checkins);
        // The row view is disabled as well, so its look matches the untappable position.
        v.setEnabled(item.isEnabled());
        return v;
    }
}
