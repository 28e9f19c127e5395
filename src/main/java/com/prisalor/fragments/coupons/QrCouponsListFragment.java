/*
 * Shows QR coupons fetched from a remote URL or from the cacher, and supports check-ins by
 * scanning a QR code that must match a coupon's code. The items list is filled by tryParseData or
 * canUseCachedData. plugListView then builds the adapter and merges in check-in state saved
 * through StorageKeeper. Each scan counts a coupon's check-in target down, with scans throttled by
 * the static lastQrChecking timestamp. A redemption reported by the detail screen resets that
 * target and stores the coupon again.
 */
package com.prisalor.fragments.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.AppConstants;
import com.prisalor.fragments.CommonListFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.CouponAdapter;
import com.prisalor.layout.views.scanning.CaptureActivity;
import com.prisalor.model.CouponItem;
import com.prisalor.storage.StorageKeeper;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.StringUtils;
import com.prisalor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Coupons list screen.
 */
public class QrCouponsListFragment extends CommonListFragment<CouponItem> {
	private ImageButton qrButton;
    /**
     * Time in milliseconds of the most recent check-in, shared by every coupon and every instance,
     * because it is static; increaseCheckin compares it with each coupon's interval.
     */
    public static long lastQrChecking;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		qrButton = (ImageButton) root.findViewById(R.id.qr_scan_button);		 
		qrButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
			    startScanning();
			}
		});	
		
		return root;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.qr_coupons_layout;
	}
	
	private void startScanning() {
		Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
		// Request code 1 is also used by startCouponDetailActivity, so onActivityResult tells the
		// two apart by resultCode and the SCAN_RESULT extra.
		startActivityForResult(intent, 1);
	}

	@Override
	protected String getRequestUrl() {
		return "https://www.appmaker.example/iphone/qrcoupons.php?app_code=" + cacher().getAppCode();
	}
	
	@Override
	protected boolean tryParseData(String content) {
		items = JsonParserUtils.parseCoupons(content);
		// The parsed list is saved under the same key that canUseCachedData reads, and the save
		// result becomes this method's result.
		return cacher().saveData("QR_COUPONS_LIST_PROPERTY", items);
	}	

	@SuppressWarnings("unchecked")
	@Override
	protected boolean canUseCachedData() {		
		items = (List<CouponItem>) cacher().getData("QR_COUPONS_LIST_PROPERTY");
		return items != null;
	}

	@Override
	protected void updateControlsWithData(Activity holdActivity) {
		plugListView(holdActivity, true);
	}

    private void plugListView(Activity holdActivity, boolean updateFromDB) {
		// An empty list leaves the list view untouched.
		if (!items.isEmpty()) {
			// A lone real coupon skips the list: its detail screen opens and the host activity
			// finishes. A lone "No coupons" placeholder is still shown as a row.
			if (items.size() == 1 && isCorrectItem(items.get(0))) {
				startCouponDetailActivity(items.get(0));
				getHoldActivity().finish();
			} else {
				List<CouponItem> sectionList = new LinkedList<CouponItem>();
				String title = "";
				for (CouponItem item : items) {
				    // Stored state is merged only on a fresh load; after a local scan or
				    // redemption the in-memory items are newer, so callers pass false.
				    if (updateFromDB) {
                        CouponItem tempCoupon = StorageKeeper.instance().getCouponData(item.getId());
                        if (tempCoupon != null) {
                            // restore the stored checkin data
                            item.setCheckinTarget(tempCoupon.getCheckinTarget());
                            // Only a positive saved time updates lastQrChecking, so a coupon that
                            // was never checked in cannot reset the throttle.
                            if (tempCoupon.getLastCheckinTime() > 0) {
                                lastQrChecking = tempCoupon.getLastCheckinTime();
                                item.setLastCheckinTime(tempCoupon.getLastCheckinTime());
                            }
                            item.setLastRedeemedTime(tempCoupon.getLastRedeemedTime());
                        }
				    }
					title = item.getTitle();
					sectionList.add(getWrappedItem(item, sectionList));					
				}
				CouponAdapter listAdapter = new CouponAdapter(getApplicationContext(), sectionList, R.layout.coupon_row);
				listView.setAdapter(listAdapter);
				
				// title holds the last item's title after the loop, so clicks stay disabled when
				// the list ends with the "No coupons" placeholder.
				if (!title.equalsIgnoreCase("No coupons")) {					
					initListViewListener();
				}
			}
		}
	}

	private boolean isCorrectItem(CouponItem item) {
		return item != null && !item.getTitle().equalsIgnoreCase("No coupons");
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
		CouponItem item = (CouponItem) parent.getAdapter().getItem(position);
		if (item != null) {
			startCouponDetailActivity(item);
		}
	}
	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {	
	    // Result code 1 comes from the coupon detail screen and reports a redemption; other
	    // results with request code 1 are treated as scanner output.
	    if (1 == resultCode) {
	        // coupon was redeemed
	        if (intent != null && intent.getExtras() != null) {
                boolean wasRedeemed = intent.getExtras().getBoolean("was_redeemed");
                String couponId = intent.getExtras().getString("COUPONID");
                
                // update coupon state
                if (wasRedeemed) {
                    for (CouponItem item : items) {
                        if (item != null && item.getId().equals(couponId)) {
                            // A redeemed coupon starts over: its check-in target goes back to the
                            // maximum. It is stored before being disabled, and the list is rebuilt
                            // without reloading stored data.
                            item.setCheckinTarget(item.getCheckinTargetMax());
                            storeCoupon(item);
                            if (!item.isReusable()) {
                                item.setEnabled(false);
                            }                         
                            plugListView(getHoldActivity(), false);
                            break;
                        }
                    }
                }
	        }
	        
	        
	    } else if (intent != null && requestCode == 1){
	        String result = intent.getStringExtra("SCAN_RESULT");
	        if (StringUtils.isNotEmpty(result)) {
	            // handle QR scanning
                int checkingResult = increaseCheckin(result); 
                // 1 means a coupon reached zero check-ins and is unlocked, 0 means at least one
                // count went down, and -1 (no match, throttled or already at zero) shows no dialog
                // here.
                if (checkingResult == 1) {
                    ViewUtils.showDialog(getHoldActivity(), R.string.have_unlocked_coupon);
                } else if (checkingResult == 0) {
                    ViewUtils.showDialog(getHoldActivity(), R.string.checking_more);
                }
            }
	    }
	}
	    
	private void startCouponDetailActivity(CouponItem item) {
		Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
		if (item != null) {
		    // The coupon object is handed over through CouponDetailFragment, while the intent
		    // carries only its id and the tab extras SingleFragmentActivity uses.
		    CouponDetailFragment.setCoupon(item);
		    intent.putExtra("COUPONID", item.getId());
		    intent.putExtra("TAB_UNIQUE_ID", getHoldActivity().getTabId());
            intent.putExtra("TAB_FRAGMENT", "COUPON_DETAIL_FRAGMENT");
			intent.putExtra("QR_COUPON_TYPE", true);
            intent.putExtra("TAB_LABEL", getIntent().getStringExtra("TAB_LABEL"));		
			startActivityForResult(intent, 1);
		}
	}
	
	// qr part
	private int increaseCheckin(String scanCode) {
	    int res = -1;
		boolean wasChange = false;
		for (CouponItem item : items) {
			if (scanCode.equals(item.getCode())) {
	            // The wait is AppConstants.CHECKIN_INTERVAL times the coupon's own interval,
	            // measured from the last check-in of any coupon. A coupon still inside that window
	            // gets a dialog and is skipped.
	            if (System.currentTimeMillis() - lastQrChecking < AppConstants.CHECKIN_INTERVAL * item.getCheckinInterval()) {
	                String messageFormat = getResources().getString(R.string.checkin_interval);
                    ViewUtils.showDialog(getHoldActivity(), 
                            String.format(messageFormat, item.getCheckinInterval()));
                    continue;
	            }
			    
				int coupons = item.getCheckinTarget();
				// The target counts down to zero. For example, a target of 2 becomes 1 and the
				// scan returns 0, and the next allowed scan makes it 0 and returns 1. A coupon
				// already at 0 does not change.
				if (coupons > 0) {
				    coupons--;
				    if (coupons == 0) {
				        res = 1;
				    }
					item.setCheckinTarget(coupons);
					item.setLastCheckinTime(System.currentTimeMillis());
					wasChange = true;
					storeCoupon(item);
				}
			}
		}
		
		// Every coupon that shares the scanned code is counted down in the same pass, and one
		// refresh and one timestamp update cover them all.
		if (wasChange) {
            lastQrChecking = System.currentTimeMillis();
		    plugListView(getHoldActivity(), false);
		}
		
		// An unlock takes precedence: if any coupon reached zero, the result stays 1, even when
		// other coupons changed.
		if (res != 1) {
		    res = wasChange ? 0 : -1;
		}
		
		return res;
	}
	
	private void storeCoupon(CouponItem item) {
		// StorageKeeper.addCoupons takes a list, so the single coupon is wrapped in a one-element
		// list.
		List<CouponItem> list = new ArrayList<CouponItem>();
		list.add(item);
		StorageKeeper.instance().addCoupons(list);
	}
}
