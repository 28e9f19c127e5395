/*
 * Declares a loyalty card entry that adds nothing to CommonListEntity.
 */
package com.prisalor.layout.views.loyalty;

import com.prisalor.model.CommonListEntity;

public class LoyaltyCardItem extends CommonListEntity {
}
