/*
 * Sends the shared shopping cart to the Google Checkout API as an XML order and shows the returned
 * checkout page in a JavaScript-enabled WebView. The network call runs on an AsyncTask background
 * thread while a progress dialog is shown. The result URL comes back to the main thread, which
 * either loads it or shows a connection failure toast, then hides the dialog. The request XML
 * lists one item per cart entry, priced from the cart's product table, plus a fixed default tax
 * rule.
 */
package com.prisalor.fragments.shoppingcart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import com.prisalor.layout.R;
import com.prisalor.layout.views.shoppingcart.ShoppingCart;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GoogleCheckoutView extends Activity {

	/**
	 * Process-wide cart singleton; its store supplies the merchant credentials and its maps supply
	 * the order lines.
	 */
	private ShoppingCart cart = ShoppingCart.getInstance();
	private WebView webView;
	private ProgressDialog progressBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_google_checkout);
		webView = (WebView) findViewById(R.id.google_checkout_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		showProgressBar();
		// The HTTP call runs off the main thread; onPostExecute then runs on the main thread,
		// where the WebView and dialog may be touched.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return postGoogleCheckoutRequest();
			}

			@Override
			protected void onPostExecute(String url) {
				if (url != null) {
					webView.loadUrl(url);
				} else {
					Toast.makeText(GoogleCheckoutView.this, R.string.server_connection_failure, Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed on both the success and the failure path.
				stopProgressBar();
			}
		}.execute();
	}

	private String postGoogleCheckoutRequest() {
		String responseUrl = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				String.format("https://sandbox.google.com/checkout/api/checkout/v2/request/Merchant/%s", 
						cart.getStore().getGoogleCheckoutMerchantID()));
		// Basic authentication is Base64 of "merchantId:merchantKey"; NO_WRAP keeps the encoded
		// value on one line, as a header value requires.
		String auth = "Basic " + Base64.encodeToString((cart.getStore().getGoogleCheckoutMerchantID() 
				+ ":" + cart.getStore().getGoogleCheckoutMerchantKey()).getBytes(), Base64.NO_WRAP);
		httppost.addHeader("Authorization", auth);
		try {
			String requestStr = composeGoogleCheckoutRequestString();
			StringEntity se = new StringEntity(requestStr);
			httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			InputStream inputStream = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so the collected body is the response text
				// with line ends normalized to "\n".
				sb.append(line + "\n");
			}
			inputStream.close();
			System.out.println("responce"+sb.toString());
			// XMLUtils extracts the redirect URL from the response XML; any exception along the
			// way leaves responseUrl null, which onPostExecute reports as a connection failure.
			responseUrl = XMLUtils.ParseGoogleCheckoutResponseUrl(sb.toString());
			System.out.println("responseUrl "+responseUrl);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the request worked, closing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		return responseUrl;		
	}
	
	private String composeGoogleCheckoutRequestString(){
		StringBuffer buf = new StringBuffer();
		buf.append("<checkout-shopping-cart xmlns='http://checkout.google.com/schema/2'> ");
		buf.append(" <shopping-cart> ");
		buf.append(" <items> ");
		// Keys are product names and values are quantities; each name must also be a key of the
		// products table, because that product supplies the description and price.
		Map<String, Integer> checkoutProducts = cart.getCheckoutProducts();
		Iterator<Map.Entry<String, Integer>> entries = checkoutProducts.entrySet().iterator();
		while (entries.hasNext()) {
		    Map.Entry<String, Integer> thisEntry = entries.next();
		    String productName = thisEntry.getKey();
		    Product product = cart.getProductsTable().get(productName);
		    Integer quantity = thisEntry.getValue();
		    buf.append(" <item> ");
		    buf.append(" <item-name>"+escapeXml(productName)+"</item-name> ");
		    buf.append(" <item-description>"+escapeXml(product.getProductDescription())+"</item-description> ");
		    // Example: a product whose price prints as 5.0, ordered twice, yields a USD unit-price
		    // of 5.0 and a quantity of 2.
		    buf.append(" <unit-price currency='USD'>"+product.getProductPrice()+"</unit-price>  ");
		    buf.append(" <quantity>"+quantity+"</quantity>");
		    buf.append(" </item> ");
		}
		buf.append(" </items> ");
		buf.append(" </shopping-cart> ");
		
		buf.append(" <checkout-flow-support>");
		buf.append(" <merchant-checkout-flow-support>");
		buf.append(" <tax-tables>");
		buf.append(" <default-tax-table>");
		buf.append(" <tax-rules>");
		buf.append(" <default-tax-rule>");
		// A single default rule charges a 0.06 rate in every region, since its area is world-area.
		buf.append(" <rate>0.06</rate>");
		buf.append(" <tax-area>");
		buf.append(" <world-area/>");
		buf.append(" </tax-area>");
		buf.append(" </default-tax-rule>");
		buf.append(" </tax-rules>");
		buf.append(" </default-tax-table>");
		buf.append(" </tax-tables>");
		buf.append(" </merchant-checkout-flow-support>");
		buf.append(" </checkout-flow-support>");
		buf.append(" </checkout-shopping-cart>");
		
		return buf.toString();
	}
	
	/**
	 * Escapes text placed into the request XML; null stays null.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	protected void showProgressBar()
	{
		try
		{
			progressBar = ProgressDialog.show(this, "","" + this.getResources().getString(R.string.loading));
			// Cancelable, so the back key can close it while the request is pending; a failure to
			// show is printed and leaves progressBar unchanged.
			progressBar.setCancelable(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Hide progress bar
	 */
	protected void stopProgressBar()
	{
		try
		{
			// Null when showing failed; the isShowing check avoids dismissing a dialog that is
			// already closed.
			if(progressBar != null)
			{
				if(progressBar.isShowing()){
					progressBar.dismiss();
				}
			}
		} catch (IllegalArgumentException e) {
			// dismiss can throw IllegalArgumentException when the dialog's window is no longer
			// attached, for example after the activity has gone.
			e.printStackTrace();
		}
		
	}
}
