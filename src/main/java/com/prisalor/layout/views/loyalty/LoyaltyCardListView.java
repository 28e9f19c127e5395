/*
 * Declares a list screen typed to LoyaltyCardItem whose loadData does nothing.
 */
package com.prisalor.layout.views.loyalty;

import com.prisalor.layout.views.CommonListView;

public class LoyaltyCardListView extends CommonListView<LoyaltyCardItem> {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void loadData() {}

}
