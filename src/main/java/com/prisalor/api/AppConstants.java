/*
 * Central table of constants shared across the app: Intent extra keys, server endpoint addresses,
 * String.format templates, numeric message codes and conversion factors. Fields of an interface
 * are implicitly public static final, so callers read them as AppConstants.NAME or by implementing
 * the interface.
 */
package com.prisalor.api;

public interface AppConstants {
    String PAYPAL_APP_ID = "YOUR_PAYPAL_APP_ID";
    String PaypalCurrency = "USD";
    String PAYPAL_RECPIANT = "seller@shop.example";
	int PaypalMode = 0;
	int PAYPAL_ACTIVITY_REQUEST = 10001;

	/**
	 * APPCODE is a key name, while the next two are app code values; MessagesService appends the
	 * cached app code as the app_code query parameter of MESSAGES.
	 */
	String APPCODE = "APPCODE";
	String DEFAULT_APP_CODE = "prisalor";
	String PREVIEW_APP_CODE = "previewapp11";
    String TAB_LABEL = "TAB_LABEL";
	String SELECTED_RESULT = "SELECTED_RESULT";
	String ID = "id";
	/**
	 * Addresses ending in "?" or "=" expect their parameters to be appended directly, with no
	 * extra separator.
	 */
	String GALLERY_THUMBNAILS = "http://www.appbuilder.example/gallery_thumbnails.php?";
	String GALLERY = "http://www.appbuilder.example/iphone/gallery.php?";

	String EMAIL_PHOTO = "http://www.appbuilder.example/iphone/email_photo.php?";
	String DESCRIPTION = "DESCRIPTION";
	String URL = "URL";
	String GALLERY_PREVIEW = "http://www.appbuilder.example/gallery_images/";
	String SECTIONID = "SECTIONID";
	String ITEMID = "ITEMID";
	String MENUITEMID = "MENUITEMID";
	String MENUITEMDETAILID = "MENUITEMDETAILID";

	String CHECKOUT = "Checkout";
	String INFOITEMACTIVITY = "INFOITEMACTIVITY";
	String MENUACTIVITY = "MENUACTIVITY";
	String RSSACTIVITY = "RSSACTIVITY";
	String EVENTACTIVITY = "EVENTACTIVITY";

	String FOCUS = "FOCUS";
	String MORE = "MORE";
	String TABBUTTONS = "TABBUTTONS";
	String PARENT_TAB_ID = "PARENT_TAB_ID";
	/**
	 * The stored key is "TAB_UNIQUE_ID", not "TAB_ID", so extras must be read through this
	 * constant; MessagesService reads it as a long with -1 as the default.
	 */
	String TAB_ID = "TAB_UNIQUE_ID";
	String TAB_SPECIAL_ID = "TAB_SPECIAL_ID";

	String LABEL = "LABEL";
	String COUPONID = "COUPONID";
	String IMAGE_URL = "IMAGE_URL";
	String ICON = "ICON";
	String ODDROWCOLOR = "ODDROWCOLOR";
	String EVENROWCOLOR = "EVENROWCOLOR";
	String EVENTID = "EVENTID";
	String ITEM_ID = "ITEM_ID";
	String TAB = "TAB";
	String SCAN_RESULT = "SCAN_RESULT";
	String LOCATION_ID = "LOCATION_ID";

	String WAS_REDEEMED_EXTRA = "was_redeemed";
	String QR_COUPON_TYPE = "QR_COUPON_TYPE";

	String PUSH_NOTIFICATIONS_ACTION = "android.intent.action.PUSH_NOTIFICATION_NEW_DATA";

	String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    String OFFLINE_PERMISSION = "offline_access";
    String PUBLISH_PERMISSION = "publish_stream";
    String READ_PERMISSION = "read_stream";
    String GRAPH_PATH_ME = "/me";

	/**
	 * Together with COUPON_ITEM_SELECTED these codes take the values 1 to 5 without repeats, so
	 * any of them can be told apart in one switch.
	 */
	int TWITTER_LOGIN_SELECTED = 2;
	int TWITTER_LOGIN_FAILURE = 3;
	int FAN_COMMENT_ADD_SUCCESSFULLY = 4;
	int FAN_COMMENT_ADD_FAILURE = 5;

	String TAG = "TAG";

	String CATEGORY_PRODUCTS = "categoryProducts";
	String VIEW_CONTROLLER = "VIEW_CONTROLLER";
    String COUPONACTIVITY = "COUPONACTIVITY";
    String MARKET_TEMPLATE_URL = " https://market.android.com/details?id=";

	// ShoppingCart Constants
	String SHOPPING_CART_DEFAULT_CATEGORIES = "http://appbuilder.example/iphone/cart_get_category.php";
	String SHOPPING_CART_STORES = "http://appbuilder.example/iphone/cart_get_stores.php";

	String SHOPPING_CART_CATEGORY_DETAILS = "http://www.appbuilder.example/mobilecartsapp/mobile/get_product.php?categoryId=";
	String NO_CATEGORIES = "no categories";
	String VOLUSION_STORE = "Volusion";
	/**
	 * Each has three %s slots, filled by String.format in order with the store host, the login and
	 * the encrypted password.
	 */
	String SHOPPING_CART_CATEGORIES_VOLUSION_STORE = "http://%s/net/WebService.aspx?Login=%s&EncryptedPassword=%s&EDI_Name=Generic/all_Products";
	String SHOPPING_CART_VOLUSION_STORE_FEATURED_PRODUCTS = "http://%s/net/WebService.aspx?Login=%s&EncryptedPassword=%s&EDI_Name=Generic/featured_Products";
	String CHILDREN_TAB_LABEL = "CHILDREN_TAB_LABEL";
	String CHILDREN_TAB_LABEL_PRESENT = "CHILDREN_TAB_LABEL_PRESENT";
	int COUPON_ITEM_SELECTED = 1;
	/**
	 * Three %s slots: base address, app code, tab id; for example String.format(TAB_URL_FORMAT,
	 * TABS, "prisalor", "7") gives the TABS address followed by "?app_code=prisalor&tab_id=7".
	 */
	String TAB_URL_FORMAT = "%s?app_code=%s&tab_id=%s";

    /**
     * 1000 ms × 60 × 60 × 1 = 3,600,000 ms, one hour, which must stay in step with
     * CHECKIN_INTERVAL_IN_HOURS; as an int the product overflows past about 596 hours.
     */
    int CHECKIN_INTERVAL = 1000 * 60 * 60 * 1;
    int CHECKIN_INTERVAL_IN_HOURS = 1;
    String DOLLAR_SIGN = "$";
    String YOUTUBE_LINK_DATA = "LINK";
    String YOUTUBE_MODE = "YOUTUBE_MODE";
    String YOUTUBE_URL = "http://youtube.com/watch?v=";
    /**
     * Multiplying meters by 3.28 gives feet, e.g. 61 m gives about 200 ft, the FEET_DISTANCE
     * value, and 1,000 m gives 3,280 ft, still under ONE_MILE_IN_FEET.
     */
    float METER_TO_FEET = 3.28f;
    float FEET_DISTANCE  = 200f;
    float ONE_MILE_IN_FEET = 5280;

    String QR_COUPONS = "http://www.appbuilder.example/iphone/qrcoupons.php";
    String QR_COUPON_DETAIL = "http://appbuilder.example/iphone/qrcoupon_detail.php";

    /**
     * A rate of 6%: an amount of 50.00 times 0.06 gives 3.00.
     */
    double TAX_RATE = 0.06;
    String FAN_WALL_COMMENT_PARENT_ID = "FAN_WALL_COMMENT_PARENT_ID";
    /**
     * Typed as CharSequence, so String-only APIs need toString(), and matching it against text
     * must reproduce its exact spelling.
     */
    CharSequence PAYMENT_SUCCESSFUL = "Payment Transaction Sucessful";

    /**
     * Same path as HOME on a separate sandbox host.
     */
    String SANDBOX_HOME = "http://www.sandbox.appbuilder.example/iphone/home.php";

    String HOME = "http://www.appbuilder.example/iphone/home.php";

    String MENU_SECTIONS = "http://www.appbuilder.example/iphone/menu_sections.php";
	String MENU_ITEMS = "http://www.appbuilder.example/iphone/menu_items.php";
	String MENU_ITEM_DETAIL = "http://www.appbuilder.example/iphone/menu_item_detail.php";
    String INFO_SECTIONS = "http://www.appbuilder.example/iphone/info_sections.php";
    String INFO_ITEMS = "http://www.appbuilder.example/iphone/info_items.php";
    String INFO_ITEM_DETAIL = "http://www.appbuilder.example/iphone/info_item_detail.php";
	String NO_INFO = "no info";
	/**
	 * RSS, YOUTUBE_RSS and PODCAST hold the same address but are separate constants, so changing
	 * one leaves the others unchanged.
	 */
	String RSS = "http://www.appbuilder.example/iphone/rss.php";
	String YOUTUBE_RSS = "http://www.appbuilder.example/iphone/rss.php";
	String PODCAST = "http://www.appbuilder.example/iphone/rss.php";

	String COUPONS = "http://www.appbuilder.example/iphone/coupons.php";
    String NO_COUPONS = "No coupons";
	String COUPON_DETAIL = "http://www.appbuilder.example/iphone/coupon_detail.php";
    String QR_READER = "http://www.appbuilder.example/iphone/qr_reader.php";

    String EVENT_DETAIL  = "http://www.appbuilder.example/iphone/event_detail.php";
	String EVENTS = "http://www.appbuilder.example/iphone/events.php";
    String NO_EVENTS = "no events";

    String AROUND_US = "http://www.appbuilder.example/iphone/around_us.php";
    String FAN_WALL = "http://www.appbuilder.example/iphone/fan_wall.php";
    String FAN_WALL_POST = "http://www.appbuilder.example/iphone/fan_wall_post.php";
    /**
     * Polled by MessagesService every five minutes with "?app_code=" plus the cached app code
     * appended.
     */
    String MESSAGES = "http://www.appbuilder.example/iphone/messages.php";
    String VOICE_RECORDING = "http://www.appbuilder.example/iphone/voice_recording.php";
    String MAILING_LIST = "http://www.appbuilder.example/iphone/mailing_list.php";
    String MAILING_LIST_SAVE = "http://www.appbuilder.example/iphone/mailing_list_save.php";
    String LOAN = "http://www.appbuilder.example/iphone/loan.php";
    String LOCATION  = "http://www.appbuilder.example/iphone/location.php";
    String LOCATION_LIST = "http://www.appbuilder.example/iphone/location_list.php";
    String SETTINGS = "http://www.appbuilder.example/iphone/settings.php";
    String STAT_FIEDS = "http://www.appbuilder.example/iphone/stat_fields.php";
    // App menu
    String TABS = "http://www.appbuilder.example/iphone/tabs.php";
    String WEB_TIERS = "http://www.appbuilder.example/iphone/web_tiers.php";
    String TIP  = "http://www.appbuilder.example/iphone/tip.php";
    /**
     * Two %s slots filled in order, the first as a folder segment under images and the second as
     * the final file segment.
     */
    String MORE_BG_FORMAT = "http://www.appbuilder.example/uploads/images/%s/xtra_imgs/%s";

    String WEB_DATA = "WEB_DATA";

    String NAME = "name";

    String ADD_COMMENT_VIA_FACEBOOK = "ADD_COMMENT_VIA_FACEBOOK";

    String PRODUCT_DETAILS = "productDetails";
}
