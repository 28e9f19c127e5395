/*
 * Fetches and parses a custom store's JSON: the category list, the products of every known
 * category, and store settings with payment gateway credentials. Each payload is an object whose
 * "response" member holds the arrays. Besides returning results, the category and product parsers
 * fill the shared ShoppingCart singleton, with categories and products each keyed by name. The
 * product pass walks the cart's category table, so categories must be parsed first; with no
 * categories it makes no requests. Failures are caught and printed, so callers get whatever was
 * parsed before the error.
 */
package com.prisalor.fragments.shoppingcart;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.prisalor.layout.views.shoppingcart.ShoppingCart;

public class JSONUtils
{
	/**
	 * JSON keys looked up in the responses; keep each spelling exactly as written, because the
	 * lookups are case-sensitive and must match the payload.
	 */
	private static final String STORE_NAME = "store_name";
	private static final String STORE_DOMAIN = "base_domain";
	private static final String PRODUCT_IMAGE = "product_image";
	private static final String PRODUCT_CODE = "product_id";
	private static final String PRODUCT_DESCRIPTION = "product_Description";
	private static final String PRODUCT_PRICE = "product_prize";
	private static final String PRODUCT_NAME = "product_name";
	private static final String CATEGORIES = "Catagories";
	private static final String CATEGORY_ID = "catid";
	private static final String CATEGORY_NAME = "catname";
	private static final String PRODUCTS = "Products";
	private static final String PAYMENT_GATWAYS = "PaymentGateways";
	private static final String APPLICATION_ID = "pgateway_applicationID";
	private static final String GATWAY_USERNAME = "pgateway_username";
	private static final String GATWAY_PASSWORD = "pgateway_password";
	private static final String GATWAY_SIGNATURE = "pgateway_signature";
	private static final String MERCHANT_ID = "merchant_id";
	private static final String MERCHANT_KEY = "merchant_key";
	private static final String API_KEY = "api_key";
	private static final String API_SECRET = "api_secret";
	private static final String BACKGROUND = "background";
	private static final String RESPONSE = "response";
	
	/**
	 * Shared singleton written by both cart parsers; its category table drives
	 * parseCustomeCartProductList.
	 */
	private static ShoppingCart cart = ShoppingCart.getInstance();
	
	public static List<Category> parseCustomeCartCategoryList(String customeStoreUrlString)
	{
		List<Category> categories = new ArrayList<Category>();
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			// The request is a POST with no body, so the URL alone carries the query.
			HttpPost httppost = new HttpPost(customeStoreUrlString);
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = entity.getContent();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			inputStream.close();

			String resultStr = sb.toString();
			// The top-level value must be a JSON object; anything else fails the cast and lands in
			// the catch below.
			JSONObject jsonObject = (JSONObject) new JSONTokener(resultStr)
					.nextValue();
			JSONObject response = jsonObject.getJSONObject(RESPONSE);
			JSONArray categoriesJsonArray = response.getJSONArray(CATEGORIES);

			if (categoriesJsonArray.length() != 0)
			{
				for (int i = 0; i < categoriesJsonArray.length(); i++)
				{
					JSONObject jsonObj = categoriesJsonArray.getJSONObject(i);
					Category cat = new Category();
					cat.setCatId(getValue(jsonObj, CATEGORY_ID));
					String catname = getValue(jsonObj, CATEGORY_NAME);
					cat.setCatName(catname);
					// Every array entry is returned, but only the first category with a given name
					// enters the cart table, so a duplicated name is fetched once in the product
					// pass.
					categories.add(cat);

					if (!cart.getCategoryTable().containsKey(catname))
					{
						cart.getCategoryTable().put(catname, cat);
					}
				}
			}
		}
		catch (Exception e)
		{
			// On any failure the categories built so far are returned, possibly none.
			System.out.println("Exception Parsing Custome Type Shopping Cart Categories");
			e.printStackTrace();
		}
		return categories;
	}
	
	private static String getValue(JSONObject obj, String key) throws JSONException{
		// Missing keys give null and present values are stringified, so a numeric catid of 7
		// becomes "7" and a JSON null becomes the text "null".
		return obj.has(key)? obj.get(key).toString() : null;
	}
	
	public static void parseCustomeCartProductList(
			String appCode, String tabId, Map<String, List<Product>> categoryProducts)
	{
		// One request is made per category name in the cart table, including names added by
		// earlier calls.
		Set<String> catKeys = cart.getCategoryTable().keySet();		
		Iterator<String> it = catKeys.iterator();

		while (it.hasNext())
		{
			String catName = it.next();
			// The URL uses the category's id, not its name; e.g. category id 7 gives cat_id=7.
			String customeStoreProductsUrlString = String.format("http://apps-backend.example/iphone/cart_get_product.php?app_code=%s&tab_id=%s&cat_id=%s",
					appCode, tabId, cart.getCategoryTable().get(catName).getCatId());
			// The try wraps one category, so a failed request or bad payload skips only that
			// category's remaining products.
			try
			{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(customeStoreProductsUrlString);
				HttpResponse httpResponse = httpclient.execute(httppost);
				HttpEntity entity = httpResponse.getEntity();
				InputStream inputStream = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				inputStream.close();

				String resultStr = sb.toString();
				JSONObject jsonObject = (JSONObject) new JSONTokener(resultStr)
						.nextValue();
				JSONObject response = jsonObject.getJSONObject(RESPONSE);
				JSONArray productsJsonArray = response.getJSONArray(PRODUCTS);

				if (productsJsonArray.length() != 0)
				{
					for (int i = 0; i < productsJsonArray.length(); i++)
					{
						JSONObject jsonObj = productsJsonArray.getJSONObject(i);
						Product product = new Product();

						product.setProductCode(getValue(jsonObj, PRODUCT_CODE));
						String productName = getValue(jsonObj, PRODUCT_NAME);
						product.setProductName(productName);
						// "12.50" parses to 12.5; a missing price makes parseFloat throw, which
						// ends this category's loop through the catch.
						product.setProductPrice(Float.parseFloat(getValue(jsonObj, PRODUCT_PRICE)));
						
						String imageUrl = getValue(jsonObj, PRODUCT_IMAGE);
						// Relative paths get the backend host prepended, e.g. "/img/a.jpg" becomes
						// that host plus the path; the startsWith check lets https URLs through
						// unchanged too, and both image fields get the same URL.
						if(imageUrl != null && !imageUrl.startsWith("http"))
						{
							imageUrl = "http://www.apps-backend.example" + imageUrl;
						}
						product.setImageUrl(imageUrl);
						product.setSmallImageUrl(imageUrl);
						product.setProductDescription(getValue(jsonObj, PRODUCT_DESCRIPTION));
						
						// Keyed by product name, so a later product with the same name replaces
						// the earlier one in the table, though both stay in the category lists.
						cart.getProductsTable().put(productName, product);
						// A category's list is created on its first product, so categories without
						// products get no entry; lists already present in the caller's map are
						// appended to, not replaced.
						if (categoryProducts.get(catName) == null)
						{
							//create List<Product> of given category
							ArrayList<Product> catProducts = new ArrayList<Product>();
							categoryProducts.put(catName, catProducts);
						}

						// Add product to the ArrayList of products of given category
						categoryProducts.get(catName).add(product);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses text already fetched by the caller; nothing is read from the network here.
	 */
	public static ArrayList<Store> parseStoreInfoList(String data)
	{
		ArrayList<Store> storeList = new ArrayList<Store>();

		try
		{	
			JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
			JSONObject response = object.getJSONObject(RESPONSE);
			JSONArray storeJsonArray = response.getJSONArray("Stores");
			// getJSONObject(0) requires at least one gateway; only that first entry is read, and
			// its PayPal and checkout credentials are copied into every store.
			JSONArray paymentgateways = response.getJSONArray(PAYMENT_GATWAYS);
			JSONObject paypalObject = paymentgateways.getJSONObject(0);

			for (int i = 0; i < storeJsonArray.length(); i++)
			{
				JSONObject jsonObj = storeJsonArray.getJSONObject(i);
				Store storeObj = new Store();

				storeObj.setStoreName(getValue(jsonObj, STORE_NAME));
				storeObj.setApiSecret(getValue(jsonObj, API_SECRET));
				storeObj.setApikey(getValue(jsonObj, API_KEY));
				storeObj.setDomain(getValue(jsonObj, STORE_DOMAIN));
				// The background comes from the top-level object, not from response or the store
				// entry, so every store gets the same value.
				storeObj.setBackgroundURL(getValue(object, BACKGROUND));

				String appid = getValue(paypalObject, APPLICATION_ID);  
				
				storeObj.setPaypalApplicationID(appid);
				storeObj.setPaypalUsername(getValue(paypalObject, GATWAY_USERNAME));  
				storeObj.setPaypalPassword(getValue(paypalObject, GATWAY_PASSWORD));
				storeObj.setPaypalSignature(getValue(paypalObject, GATWAY_SIGNATURE));
				
				storeObj.setGoogleCheckoutMerchantID(getValue(paypalObject, MERCHANT_ID));
				storeObj.setGoogleCheckoutMerchantKey(getValue(paypalObject, MERCHANT_KEY));

				storeList.add(storeObj);
			}
		}
		catch (JSONException e)
		{
			// A JSONException returns the stores built so far; with a missing Stores or gateway
			// array that is an empty list.
			e.printStackTrace();
		}
		return storeList;
	}
}
