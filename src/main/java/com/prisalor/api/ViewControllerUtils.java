/*
 * Maps a view controller name, compared without regard to case, to the screen class that should
 * handle it, and builds a new intent for that class carrying every extra of the incoming intent.
 * For several names the incoming extras decide between a list screen and a detail screen. The
 * result also gets a VIEW_CONTROLLER extra holding the name that was passed in. A name with no
 * match yields null instead of an intent, so callers must check for null before starting an
 * activity.
 */
package com.prisalor.api;

import android.content.Context;
import android.content.Intent;

import com.prisalor.layout.views.AroundUsView;
import com.prisalor.layout.views.ContactListActivity;
import com.prisalor.layout.views.CouponActivity;
import com.prisalor.layout.views.CouponDetailActivity;
import com.prisalor.layout.views.EmailPhotoView;
import com.prisalor.layout.views.EventActivity;
import com.prisalor.layout.views.EventDetailActivity;
import com.prisalor.layout.views.FanWallView;
import com.prisalor.layout.views.FlexibleCounterView;
import com.prisalor.layout.views.GalleryView;
import com.prisalor.layout.views.GroupExActivity;
import com.prisalor.layout.views.GroupExItemActivity;
import com.prisalor.layout.views.GroupExItemDetailActivity;
import com.prisalor.layout.views.HomeView;
import com.prisalor.layout.views.InfoDetailActivity;
import com.prisalor.layout.views.InfoItemActivity;
import com.prisalor.layout.views.InfoSectionView;
import com.prisalor.layout.views.LoadAppView;
import com.prisalor.layout.views.MailingListView;
import com.prisalor.layout.views.MessageView;
import com.prisalor.layout.views.MoreView;
import com.prisalor.layout.views.MortgageCalculatorActivity;
import com.prisalor.layout.views.PodcastView;
import com.prisalor.layout.views.QRScannerView;
import com.prisalor.layout.views.QrCouponsView;
import com.prisalor.layout.views.RssActivity;
import com.prisalor.layout.views.RssDetailActivity;
import com.prisalor.layout.views.TipCalculatorActivity;
import com.prisalor.layout.views.VoiceRecordingView;
import com.prisalor.layout.views.WebTiersView;
import com.prisalor.layout.views.YoutubeView;
import com.prisalor.layout.views.custom.TweetActivity;
import com.prisalor.layout.views.loyalty.LoyaltyCardListView;
import com.prisalor.layout.views.notepad.NotepadListView;
import com.prisalor.layout.views.shoppingcart.ShoppingCartCategoryView;
import com.prisalor.utils.ViewUtils;

/**
 * The main utility class that wrap the coming intent
 * into the correct activity intent.
 */
public class ViewControllerUtils {

	/**
	 * Names that callers pass as viewController, usually taken from app data; matching uses
	 * equalsIgnoreCase, so the mixed case in values such as QRViewController or
	 * LoyaltyTabViewController does not affect routing.
	 */
	public static final String HOME_VIEW_CONTROLLER = "homeviewcontroller";
	public static final String CONTENT_CHANGER_VIEW_CONTROLLER = "contentchangerviewcontroller";
	public static final String WEB_VIEW_CONTROLLER = "webviewcontroller";
	public static final String MESSAGE_VIEW_CONTROLLER = "messagesviewcontroller"; 
	public static final String MENU_VIEW_CONTROLLER = "menuviewcontroller";
	public static final String EVENTS_VIEW_CONTROLLER = "eventsviewcontroller";
	public static final String LOCATION_VIEW_CONTROLLER = "locationviewcontroller";
	public static final String RSS_FEED_VIEW_CONTROLLER = "rssfeedviewcontroller";
	public static final String TIP_CALCULATOR_VIEW_CONTROLLER = "tipcalculatorviewcontroller";
	/**
	 * Routed to the mortgage calculator screen, not a separate repayment screen.
	 */
	public static final String REPAYMENT_VIEW_CONTROLLER = "repaymentviewcontroller";
	public static final String QR_VIEW_CONTROLLER = "QRViewController";
	public static final String COUPONS_VIEW_CONTROLLER = "couponsviewcontroller";
	public static final String Loyalty_VIEW_CONTROLLER = "LoyaltyTabViewController";
	public static final String QR_COUPON_VIEW_CONTROLLER = "QRCouponViewController";
	public static final String MORE_VIEW_CONTROLLER = "moreviewcontroller";
	public static final String INFO_SECTIONS_VIEW_CONTROOLLER = "infosectionviewcontroller";
	public static final String INFO_ITEMS_VIEW_CONTROLLER = "infoitemsviewcontroller";
	public static final String INFO_DETAIL_VIEW_CONTROLLER = "infodetailviewcontroller";
	/**
	 * Both gallery names lead to the same GalleryView class.
	 */
	public static final String GALLERY_COVERFLOW_VIEW_CONTROLLER = "GalleryCoverFlowViewController";
	public static final String GALLERY_VIEW_CONTROLLER = "GalleryViewController";
	public static final String MAILING_LIST_VIEW_CONTROLLER = "MailingListViewController";
	public static final String EMAIL_PHOTO_VIEW_CONTROLLER = "EmailPhotoViewController";
	public static final String FAN_WALL_VIEW_CONTROLLER = "FanWallViewController";
	/**
	 * Routed to FlexibleCounterView.
	 */
	public static final String STAT_RECORDER_VIEW_CONTROLLER = "StatRecorderViewController";
	public static final String AROUND_US_VIEW_CONTROLLER = "AroundUsViewController";
    public static final String PODCAST_VIEW_CONTROLLER = "PodcastViewController";
    public static final String YOUTUBE_VIEW_CONTROLLER = "YoutubeViewController";
    public static final String VOICE_RECORDING_VIEW_CONTROLLER = "VoiceRecordingViewController";
    /**
     * Routed to the shopping cart category list, although the string value reads
     * ProductViewController.
     */
    public static final String SHOPPPING_CART_VIEW_CONTROLLER = "ProductViewController";
    public static final String NOTEPAD_VIEW_CONTROLLER = "NotepadListController";

	/**
	 * Get the correct intent to go to the nearest activity.
	 * @param appContext the application context
	 * @param comingIntent the coming intent
	 * @param viewController the view controller name
	 * @return the intermediate intent that stores coming data and sets 
	 * the exactly class to go to.
	 */
	public static Intent wrapIntentByController(Context appContext, Intent comingIntent, String viewController) { 
		// Checked first because putExtras below reads from the incoming intent.
		if (comingIntent == null) {
			throw new IllegalArgumentException("Comming intent should not be null!!!");
		}
		
		// A fresh intent is built rather than reusing the incoming one, so only its extras carry
		// over and its target class is replaced by the one chosen here.
		Intent intent = new Intent(); 
		intent.putExtras(comingIntent);
		
		// A null viewController fails every equalsIgnoreCase test and reaches the final else,
		// which returns null.
		if(HOME_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, HomeView.class);
		} else if(CONTENT_CHANGER_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, LoadAppView.class);
		} else if(WEB_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
            // Only this exact URL string sends the web controller to TweetActivity; any other URL,
            // including null, goes to WebTiersView.
            String url = comingIntent.getStringExtra("URL");
            if ("http://twitter.com/#!/SampleAccount/".equals(url)) {
                intent.setClass(appContext, TweetActivity.class);
            } else {
			    intent.setClass(appContext, WebTiersView.class);
            }
		} else if(MESSAGE_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, MessageView.class);
		} else if(MENU_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
		    // Order decides the target when both extras are present: an intent carrying MENUITEMID
		    // and MENUITEMDETAILID goes to GroupExItemActivity, because the item check runs first.
		    if (ViewUtils.hasExtraValue(comingIntent, "MENUITEMID")) {
                intent.setClass(appContext, GroupExItemActivity.class);
            } else if (ViewUtils.hasExtraValue(comingIntent, "MENUITEMDETAILID")) {
                intent.setClass(appContext, GroupExItemDetailActivity.class);
            } else {
		        intent.setClass(appContext, GroupExActivity.class);
            }
		} else if(EVENTS_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) { 
		    // An EVENTID extra means a single event was chosen, so the detail screen opens;
		    // without it the event list opens.
		    if (ViewUtils.hasExtraValue(comingIntent, "EVENTID")) {
		        intent.setClass(appContext, EventDetailActivity.class);
		    } else {
		        intent.setClass(appContext, EventActivity.class);
		    }
		} else if(LOCATION_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) { 
			intent.setClass(appContext, ContactListActivity.class);
		} else if(RSS_FEED_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
		    // The RSS detail screen is chosen by the presence of DESCRIPTION, not by an id.
		    if (ViewUtils.hasExtraValue(comingIntent, "DESCRIPTION")) {
		        intent.setClass(appContext, RssDetailActivity.class);
		    } else {
		        intent.setClass(appContext, RssActivity.class);
		    }
		} else if(TIP_CALCULATOR_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, TipCalculatorActivity.class);
		} else if(COUPONS_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
		    // A COUPONID extra selects the coupon detail screen; otherwise the coupon list opens.
		    if (ViewUtils.hasExtraValue(comingIntent, "COUPONID")) {
		        intent.setClass(appContext, CouponDetailActivity.class);
		    } else {		    
		        intent.setClass(appContext, CouponActivity.class);
		    }		    
		} else if(QR_COUPON_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, QrCouponsView.class);
		} else if(REPAYMENT_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, MortgageCalculatorActivity.class);
		} else if(MORE_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, MoreView.class);
		} else if(INFO_DETAIL_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, InfoDetailActivity.class);
		} else if(INFO_SECTIONS_VIEW_CONTROOLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, InfoSectionView.class);
		} else if(INFO_ITEMS_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
            // The most specific extra wins: ITEMID opens the detail screen, otherwise SECTIONID
            // opens the item list, otherwise TAB_SPECIAL_ID opens the section list. For example,
            // an intent with both SECTIONID and ITEMID opens InfoDetailActivity.
            if (ViewUtils.hasExtraValue(comingIntent, "ITEMID")) {
                intent.setClass(appContext, InfoDetailActivity.class);
            } else if (ViewUtils.hasExtraValue(comingIntent, "SECTIONID")) {
                intent.setClass(appContext, InfoItemActivity.class);
            } else if (ViewUtils.hasExtraValue(comingIntent, "TAB_SPECIAL_ID")) {
                intent.setClass(appContext, InfoSectionView.class);
            }
		} else if(MAILING_LIST_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, MailingListView.class);
		} else if (GALLERY_VIEW_CONTROLLER.equalsIgnoreCase(viewController) || GALLERY_COVERFLOW_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, GalleryView.class);
		} else if (EMAIL_PHOTO_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) { 
			intent.setClass(appContext, EmailPhotoView.class);
		} else if (FAN_WALL_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) { 
			intent.setClass(appContext, FanWallView.class);
		} else if (STAT_RECORDER_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) { 
			intent.setClass(appContext, FlexibleCounterView.class);
		} else if (AROUND_US_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, AroundUsView.class);
		} else if (QR_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, QRScannerView.class);
		} else if (PODCAST_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
		    intent.setClass(appContext, PodcastView.class);
        } else if (YOUTUBE_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
            intent.setClass(appContext, YoutubeView.class);
        } else if (VOICE_RECORDING_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
            intent.setClass(appContext, VoiceRecordingView.class);
        } else if (SHOPPPING_CART_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
            intent.setClass(appContext, ShoppingCartCategoryView.class);
		} else if (Loyalty_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
			intent.setClass(appContext, LoyaltyCardListView.class);
        } else if (NOTEPAD_VIEW_CONTROLLER.equalsIgnoreCase(viewController)) {
            intent.setClass(appContext, NotepadListView.class);
        } else {
        	// Returns before VIEW_CONTROLLER is added, so an unknown name produces no intent at
        	// all.
        	return null;
        }

		// Written after the extras were copied, so this value replaces any VIEW_CONTROLLER that
		// the incoming intent already held.
		intent.putExtra("VIEW_CONTROLLER", viewController);
		
		return intent;
	}
}
