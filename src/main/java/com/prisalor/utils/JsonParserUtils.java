/*
 * Turns the backend's JSON strings into model objects, each public method parsing one answer
 * inside its own try block. Required keys are read with get*, which throws, so one entry missing a
 * required key makes the whole result null rather than skipping that entry; optional keys use opt*
 * with defaults. The top-level tab list and an app's sub_tabs share parseTabList. Methods that
 * catch only JSONException let other runtime exceptions reach the caller, while those catching
 * Exception turn them into null as well.
 */
package com.prisalor.utils;

import com.prisalor.model.App;
import com.prisalor.model.AppSettings;
import com.prisalor.model.CommonDataItem;
import com.prisalor.model.CouponItem;
import com.prisalor.model.FanWallComment;
import com.prisalor.model.FanWallItem;
import com.prisalor.model.GalleryData;
import com.prisalor.model.InfoItem;
import com.prisalor.model.LocationItem;
import com.prisalor.model.MailingListEntity;
import com.prisalor.model.MessageItem;
import com.prisalor.model.Tab;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the backend's JSON answers. A missing or broken answer gives null.
 */
public class JsonParserUtils {

    /**
     * Needs a top-level object with a "tabs" array; getJSONArray throws when it is missing, giving
     * null.
     */
    public static List<Tab> parseTabs(String data) {
        try {
            return parseTabList(new JSONObject(data).getJSONArray("tabs"));
        } catch (Exception e) {
            return null;
        }
    }

    public static AppSettings parseAppSettings(String data) {
        try {
            final JSONObject json = new JSONObject(data);
            final AppSettings settings = new AppSettings();
            // A missing use_new_design reads as false.
            settings.setUseNewDesign(json.optBoolean("use_new_design"));
            // An absent tab_src gives null, while an absent tab_icon gives the empty string, so
            // the tab icon from here is never null.
            settings.setTabSrc(json.optString("tab_src", null));
            settings.setTabIcon(json.optString("tab_icon", ""));
            return settings;
        } catch (Exception e) {
            return null;
        }
    }

    public static App parseApp(String data) {
        try {
            final JSONObject json = new JSONObject(data);
            final App app = new App();
            app.setImageUrl(json.optString("image_url", null));
            app.setCustomButtonUrl(json.optString("custom_button_url", null));
            final List<LocationItem> locations = new ArrayList<LocationItem>();
            final JSONArray locationArray = json.optJSONArray("locations");
            // The null check in the loop makes a missing "locations" key give an empty list, not
            // null or an exception.
            for (int i = 0; locationArray != null && i < locationArray.length(); i++) {
                final JSONObject item = locationArray.getJSONObject(i);
                final LocationItem location = new LocationItem();
                location.setCity(item.optString("city"));
                location.setState(item.optString("state"));
                location.setTelephone(item.optString("telephone", null));
                // optDouble gives NaN for a missing or non-numeric coordinate, which is stored as
                // is.
                location.setLatitude(item.optDouble("latitude"));
                location.setLongitude(item.optDouble("longitude"));
                locations.add(location);
            }
            app.setLocations(locations);
            final JSONArray subTabs = json.optJSONArray("sub_tabs");
            // A missing sub_tabs stays null, while an empty array gives an empty list, so callers
            // can tell the two apart.
            app.setSubTabs(subTabs == null ? null : parseTabList(subTabs));
            return app;
        } catch (Exception e) {
            return null;
        }
    }

    public static CommonDataItem parseCommonData(String data) {
        try {
            final CommonDataItem item = new CommonDataItem();
            // Any valid JSON object gives an item; only a missing custom_button leaves its value
            // null.
            item.setCustomButton(new JSONObject(data).optString("custom_button", null));
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Throws JSONException when an entry is not an object, and the public callers turn that into
     * null.
     */
    private static List<Tab> parseTabList(JSONArray array) throws JSONException {
        final List<Tab> tabs = new ArrayList<Tab>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject item = array.getJSONObject(i);
            final Tab tab = new Tab();
            // A missing id reads as 0 and a missing tab_id as the empty string, unlike the string
            // fields below that fall back to null.
            tab.setId(item.optLong("id"));
            tab.setTabId(item.optString("tab_id"));
            tab.setLabel(item.optString("label", null));
            tab.setImage(item.optString("image", null));
            tab.setViewController(item.optString("view_controller", null));
            tab.setUrl(item.optString("url", null));
            tab.setItemId(item.optString("item_id", null));
            tab.setSectionId(item.optString("section_id", null));
            tab.setCallButton(item.optBoolean("call_button"));
            tab.setDirectionButton(item.optBoolean("direction_button"));
            tab.setTellFriendButton(item.optBoolean("tell_friend_button"));
            // Defaults to true, so a tab without the key counts as active.
            tab.setActive(item.optBoolean("active", true));
            // A tab with no label_color gets the six-character string "000000".
            tab.setTabLabelTextColor(item.optString("label_color", "000000"));
            tab.setTabImageUrl(item.optString("tab_image_url", null));
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * [{"title", "text"}]
     */
    public static List<MessageItem> parseMessages(String data) {
        try {
            JSONArray array = new JSONArray(data);
            List<MessageItem> messages = new ArrayList<MessageItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject message = array.getJSONObject(i);
                // title is required, so one message without it makes the whole list null; a
                // missing text becomes the empty string.
                messages.add(new MessageItem(message.getString("title"), message.optString("text")));
            }
            return messages;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * [{"id", "title", "text", "code", "checkins", "interval" (hours), "reusable"}]
     */
    public static List<CouponItem> parseCoupons(String data) {
        try {
            JSONArray array = new JSONArray(data);
            List<CouponItem> coupons = new ArrayList<CouponItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject coupon = array.getJSONObject(i);
                // Only title is required; a missing id becomes "", and checkins, interval and
                // reusable default to 0, 0 and false.
                coupons.add(new CouponItem(coupon.optString("id"), coupon.getString("title"),
                        coupon.optString("text"), coupon.optString("code"), coupon.optInt("checkins"),
                        coupon.optInt("interval"), coupon.optBoolean("reusable")));
            }
            return coupons;
        } catch (JSONException e) {
            return null;
        }
    }

    public static GalleryData parseGalleryMetadata(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // The "items" array and each item's id are required; thumbnail and info default to ""
            // and use_coverflow to false.
            JSONArray array = json.getJSONArray("items");
            List<GalleryData.Item> items = new ArrayList<GalleryData.Item>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new GalleryData.Item(item.getString("id"), item.optString("thumbnail"),
                        item.optString("info")));
            }
            return new GalleryData(json.optBoolean("use_coverflow"), items);
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<InfoItem> parseInfoList(String data) {
        try {
            JSONArray array = new JSONArray(data);
            List<InfoItem> items = new ArrayList<InfoItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // id and title are required; image falls back to null, and section to the empty
                // string.
                items.add(new InfoItem(item.getString("id"), item.getString("title"),
                        item.optString("section"), item.optString("image", null),
                        item.optBoolean("in_memory_image")));
            }
            return items;
        } catch (JSONException e) {
            return null;
        }
    }

    public static MailingListEntity parseMailingList(String data) {
        try {
            final JSONObject json = new JSONObject(data);
            final MailingListEntity entity = new MailingListEntity();
            entity.setImage(json.optString("image", null));
            // Every field is optional, so any valid JSON object yields an entity, with null
            // strings and false for missing keys.
            entity.setUseInMemoryImage(json.optBoolean("in_memory_image"));
            entity.setDescription(json.optString("description", null));
            entity.setCustomButton(json.optString("custom_button", null));
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * [{"id", "title", "link", "image", "in_memory_image", "comments": [{"id", "author", "text"}]}]
     */
    public static List<FanWallItem> parseFanWallData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            List<FanWallItem> result = new ArrayList<FanWallItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                List<FanWallComment> comments = new ArrayList<FanWallComment>();
                JSONArray commentArray = item.optJSONArray("comments");
                // A missing "comments" key gives an empty list; each comment present must have an
                // id.
                for (int j = 0; commentArray != null && j < commentArray.length(); j++) {
                    JSONObject comment = commentArray.getJSONObject(j);
                    comments.add(new FanWallComment(comment.getString("id"),
                            comment.optString("author"), comment.optString("text")));
                }
                // Unlike the other list parsers, every item field is optional here and only a
                // comment without an id fails the whole list.
                result.add(new FanWallItem(item.optString("id", null), item.optString("title", null),
                        item.optString("link", null), item.optString("image", null),
                        item.optBoolean("in_memory_image"), comments));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
