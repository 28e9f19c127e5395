/*
 * Holds one store's settings as read by the shopping cart screens. These are its name, which
 * chooses how categories and products are loaded, and the domain, key and secret used to build
 * store requests. It also holds a background image URL with its decoded Drawable, payment
 * credential fields and the app code. Every member is a plain getter or setter with no checks, so
 * each field stays null until set.
 */
package com.prisalor.fragments.shoppingcart;

import android.graphics.drawable.Drawable;

/**
 * Represent two types of store. It will have multiple category and products
 * 
 * Category has products
 */
public class Store {

	/**
	 * Used with the domain and secret to build the XML store type's requests.
	 */
	private String apikey;
	private String apiSecret;
	private String domain;
	/**
	 * Compared ignoring case by the fragments to choose the loading path and the background
	 * handling.
	 */
	private String storeName;
	/**
	 * Callers treat an empty string as no background image.
	 */
	private String background;
	private String paypalApplicationID;
	private String paypalUsername;
	private String paypalPassword;
	private String paypalSignature;
	/**
	 * Decoded background that the fragments cache here after the first download and reuse on later
	 * visits.
	 */
	private Drawable bgDrawable;
	private String googleCheckoutMerchantID;
	private String googleCheckoutMerchantKey;
	/**
	 * Set by the category fragment to the app's code. It is compared ignoring case to decide
	 * whether the cart's cached categories can be reused.
	 */
	private String appCode;
	
	public Store() {}
	
	public void setApikey(String apikey) {
       	this.apikey = apikey;
	}
	
	public String getApikey() {
        return apikey;
	}
	      
	public void setApiSecret(String apisecret) {
	    this.apiSecret = apisecret;
	}
	    
	public String getApiSecret() {
	    return apiSecret;
	}
	      
	public void setDomain(String domain) {
	    this.domain = domain;
	}
	    
	public String getDomain () {
	    return domain;
	}
	    
	public void setStoreName(String storeName) {
	   this.storeName = storeName;
	}
	    
	public String getStoreName () {
	    return storeName;
	}
	    
	public void setBackgroundURL(String value){
	    background = value;
	}
	    
	public String getBackgroundURL() {
	    return background;
	}	
	    
	public String getPaypalApplicationID() {
		return paypalApplicationID;
	}
	
	public void setPaypalApplicationID(String paypalApplicationID) {
		this.paypalApplicationID = paypalApplicationID;
	}
	
	public String getPaypalUsername() {
		return paypalUsername;
	}
	
	public void setPaypalUsername(String paypalUsername) {
		this.paypalUsername = paypalUsername;
	}
	
	public String getPaypalPassword() {
		return paypalPassword;
	}
	
	public void setPaypalPassword(String paypalPassword) {
		this.paypalPassword = paypalPassword;
	}
	
	public String getPaypalSignature() {
		return paypalSignature;
	}
	
	public void setPaypalSignature(String paypalSignature) {
		this.paypalSignature = paypalSignature;
	}
	
	public Drawable getBackgroundDrawable() {
		return bgDrawable;
	}
	
	public void setBackgroundDrawable(Drawable d) {
		this.bgDrawable = d;
	}
	
	public void setGoogleCheckoutMerchantID(String id){
		this.googleCheckoutMerchantID = id;
	}
	
	public String getGoogleCheckoutMerchantID() {
		return this.googleCheckoutMerchantID;
	}
	
	public void setGoogleCheckoutMerchantKey(String key){
		this.googleCheckoutMerchantKey = key;
	}
	
	public String getGoogleCheckoutMerchantKey() {
		return this.googleCheckoutMerchantKey;
	}
	
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	
	public String getAppCode() {
		return this.appCode;
	}
}
