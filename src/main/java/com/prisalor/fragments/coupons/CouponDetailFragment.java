/*
 * Fills the coupon detail layout from a coupon kept in a static field by setCoupon, which must be
 * called before the fragment's view is created. The Redeem button is enabled only when the
 * check-in target is 0. Tapping it stamps the redeem time, then returns the coupon's id to the
 * host's caller through setResult and finishes the host.
 */
package com.prisalor.fragments.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prisalor.api.AppConstants;
import com.prisalor.fragments.CommonFragment;
import com.prisalor.layout.R;
import com.prisalor.model.CouponItem;

/**
 * A QR coupon ("COUPON_DETAIL_FRAGMENT"): its title, text and check-ins still needed, and the
 * Redeem button, usable once the coupon is unlocked. Redeeming ends the screen with result code 1,
 * was_redeemed and COUPONID.
 */
public class CouponDetailFragment extends CommonFragment {
    /**
     * Static, so it is shared by every instance and outlives the screen; the last setCoupon wins.
     */
    private static CouponItem coupon;

    public static void setCoupon(CouponItem item) {
        coupon = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.coupon_detail_layout, container, false);
        ((TextView) root.findViewById(R.id.coupon_title)).setText(coupon.getTitle());
        ((TextView) root.findViewById(R.id.coupon_text)).setText(coupon.getText());
        ((TextView) root.findViewById(R.id.coupon_checkins)).setText(
                getString(R.string.checkins_needed, coupon.getCheckinTarget()));
        final Button redeem = (Button) root.findViewById(R.id.coupon_redeem_button);
        // Example: a target of 3 leaves the button disabled, while 0 enables it.
        redeem.setEnabled(coupon.getCheckinTarget() == 0);
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is set on the shared coupon object itself, so anyone holding that
                // object sees the change.
                coupon.setLastRedeemedTime(System.currentTimeMillis());
                final Intent result = new Intent();
                result.putExtra(AppConstants.WAS_REDEEMED_EXTRA, true);
                result.putExtra("COUPONID", coupon.getId());
                // Result code 1 is the value the opener's onActivityResult must test for.
                getHoldActivity().setResult(1, result);
                getHoldActivity().finish();
            }
        });
        return root;
    }
}
