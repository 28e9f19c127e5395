package com.prisalor.layout.views.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.api.AppConstants;
import com.prisalor.fragments.shoppingcart.GoogleCheckoutView;
import com.prisalor.fragments.shoppingcart.Product;
import com.prisalor.layout.R;
import com.prisalor.layout.views.CommonListView;
import com.prisalor.utils.StringUtils;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ShoppingCartCheckoutView extends CommonListView<Product> implements View.OnClickListener {
	
	//Payment

    public static String resultTitle;
    public static String resultInfo;
    public static String resultExtra;

    public static PayPal paypal;

    private CheckoutButton paypalPayment;     
	
	/**
	 * Every view and adapter shares this one cart, so changes made here are visible to them too.
	 */
	private ShoppingCart cart = ShoppingCart.getInstance();
	private int totalItems = 0;
	private float subtotal = 0;
	private double tax = 0;
	private float total = 0;
	
	/* (non-Javadoc)
	 * @see com.prisalor.layout.views.CommonListView#onCreate(android.os.Bundle)
	 */
	/**
	 * Populate the list of products
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//update the total and item values
		updateCheckoutTotals();	
		
		
		/*
		 * Paypal
		 */
		// Find the paypal button layout
		LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.checkout_buttons);

        // lib needs context so lets initialize it.
        paypal = PayPal.getInstance();
        // The PayPal library is initialized once per process; later activities reuse the existing
        // instance.
        if(paypal == null) {
            // sdk credentials 
            paypal = PayPal.initWithAppID(this, "YOUR_PAYPAL_APP_ID", AppConstants.PaypalMode);
        }
        //Main Payment
        paypalPayment = paypal.getCheckoutButton(this, 0, 0);
        paypalPayment.setOnClickListener(this);
        buttonLayout.addView(paypalPayment);	

        // Google Checkout where the store has a merchant id
        if (StringUtils.isNotEmpty(cart.getStore().getGoogleCheckoutMerchantID())) {
            findViewById(R.id.google_checkout_button).setVisibility(View.VISIBLE);
            findViewById(R.id.google_checkout_button).setOnClickListener(this);
        }
	}

	/* (non-Javadoc)
	 * @see com.prisalor.layout.views.CommonListView#loadData()
	 */
	/**
	 * Load all items from ShoppingCart Singleton obj into a local array list
	 */
	@Override
	protected void loadData() {
		items = new ArrayList<Product>();
		Product product;
		
		//add the checkout products into the array list
		Set<String> cartProducts = cart.getCheckoutProducts().keySet();
		for (Iterator<String> iterator = cartProducts.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			// A key with no matching product adds null to the list, which getView skips but later
			// code does not.
			product = cart.getProductsTable().get(key);
			items.add(product);
        }
		
		//Initialize the list view's adapter
		plugListView();
	}
	
	private void plugListView() {
        // With an empty cart no adapter is set, so the list stays blank.
        if (!items.isEmpty()) {
            adapter = new ShoppingCartCheckoutAdapter(getApplicationContext(), items, this);
            
            listView.setAdapter(adapter);
        }
    }
	
	/* (non-Javadoc)
	 * @see com.prisalor.layout.views.CommonListView#getLayoutId()
	 */
	@Override
    protected int getLayoutId() {
		return R.layout.shop_checkout_list; 
	}
	
	/**
	 * update the quantity in ShoppingCart
	 * update the total items, subtotal, tax, and total textview
	 *
	 */
	public void updateCheckoutTotals(){
		System.out.println("UPDATING checkout totals");
		this.totalItems = 0;
		this.subtotal = 0;
		this.total = 0;
		this.tax=0; 
		
		//recalculate the quantity, total items (individual), and subtotal
		Set<String> cartProducts = cart.getCheckoutProducts().keySet();
		for (Iterator<String> iterator = cartProducts.iterator(); iterator.hasNext();) {
			String productName = iterator.next();
			totalItems += cart.getCheckoutProducts().get(productName);
			subtotal += cart.getCheckoutProducts().get(productName) * cart.getProductsTable().get(productName).getProductPrice();
        }
		
		//calculate the total (subtotal +tax+)
		tax = subtotal * AppConstants.TAX_RATE;
		total = (float) (subtotal + tax);
		
		//update the textviews
		TextView totalItemsTextView = (TextView) findViewById(R.id.total_items_value);
		totalItemsTextView.setText(String.valueOf(totalItems));
		
		TextView subTotalTextView = (TextView) findViewById(R.id.text_subtotal_value);
		// Totals are stored as float or double and formatted to two decimals only for display.
		subTotalTextView.setText("$" +String.format("%.2f", subtotal));
		
		TextView taxTextView = (TextView) findViewById(R.id.tax_value);
		taxTextView.setText("$"+String.format("%.2f",tax));
		
		TextView totalTextView = (TextView) findViewById(R.id.total_value);
		totalTextView.setText("$"+String.format("%.2f",total));
	
	}

	//Paypal method(s)
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        // This activity also listens for other clicks; only the PayPal and Google Checkout buttons start a checkout.
        if (v.getId() == R.id.google_checkout_button) {
            startActivity(new Intent(this, GoogleCheckoutView.class));
        } else if (v == paypalPayment) {
        	        	
            //Display the APP Payment
        	PayPalPayment payPalPayment = createPayment();
            Intent checkoutIntent = PayPal.getInstance().checkout(payPalPayment, this, new PaypalResultDelegate());  // a ResultDelegate listens to return events from the library
            // The request code must equal the one checked in onActivityResult.
            startActivityForResult(checkoutIntent, AppConstants.PAYPAL_ACTIVITY_REQUEST);	//any integer can be your request code
            
        } 
    }    
        
    /**
     * @return PayPalPayment obj
     */
    private PayPalPayment createPayment() {
        PayPalPayment payment = new PayPalPayment();
        payment.setCurrencyType("USD");
        payment.setRecipient("merchant@shop.example");
        // Amounts go to PayPal in whole cents, rounded as the totals are shown.
        payment.setSubtotal(BigDecimal.valueOf(subtotal).setScale(2, RoundingMode.HALF_UP));
        payment.setPaymentType(0);
        
        PayPalInvoiceData invoice = new PayPalInvoiceData();
        invoice.setTax(BigDecimal.valueOf(tax).setScale(2, RoundingMode.HALF_UP));
        
        // Add line Items
        Product currentProduct;
        Set<String> productNames = cart.getCheckoutProducts().keySet();
        for (Iterator<String> iterator=productNames.iterator(); iterator.hasNext();){
        	currentProduct = (cart.getProductsTable()).get(iterator.next());
        	
        	PayPalInvoiceItem invoiceItem = new PayPalInvoiceItem();
            invoiceItem.setName(currentProduct.getProductName());
            invoiceItem.setID(currentProduct.getProductCode());
            
            // Line total equals unit price times quantity, both looked up by product name.
            float productTotal = currentProduct.getProductPrice() * cart.getCheckoutProducts().get(currentProduct.getProductName()).intValue();
        	invoiceItem.setTotalPrice(BigDecimal.valueOf(productTotal).setScale(2, RoundingMode.HALF_UP));
            invoiceItem.setUnitPrice(BigDecimal.valueOf(currentProduct.getProductPrice()).setScale(2, RoundingMode.HALF_UP));
            invoiceItem.setQuantity( cart.getCheckoutProducts().get(currentProduct.getProductName()).intValue() );
            
            invoice.getInvoiceItems().add(invoiceItem);        	
        }   
        
        payment.setInvoiceData(invoice);    
        payment.setMerchantName("The Gift Store");
        payment.setCustomID("8873482296");
        payment.setIpnUrl("http://www.shop.example/ipn");

        return payment;
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {     	
        // Results from other requests are ignored.
        if(requestCode == AppConstants.PAYPAL_ACTIVITY_REQUEST)	//requestCode need to be the same ot the one passed in the onClick function
        {
            String title = null;
            String text = null;
            
            switch(resultCode)
            {
            case Activity.RESULT_OK :
                title = "SUCCESS";
                text = "You have successfully completed this ";
                resultTitle = title;
                resultInfo = text;
                resultExtra = "Transaction ID: " + data.getStringExtra("com.paypal.android.PAY_KEY");
                
                //removed all data;
                RemoveCartData();
                break;
                
            case Activity.RESULT_CANCELED :
                title = "CANCELED";
                text = "The transaction has been cancelled.";
                resultTitle = title;
                resultInfo = text;
                resultExtra = "";
                break;
                
            // Result code 2 is treated as failure, with error details read from the intent extras.
            case 2:
                title = "FAILURE";
                text = data.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                String textID = "Error ID: " + data.getStringExtra("com.paypal.android.ERROR_ID");
                resultTitle = title;
                resultInfo =  text;
                resultExtra =  textID;
            }

            //To show alert view
            if(("SUCCESS").equals(resultTitle)) {
            	Toast.makeText(this, AppConstants.PAYMENT_SUCCESSFUL, 
            			Toast.LENGTH_SHORT).show();
            }
            
        }
        
    }
    
    private void RemoveCartData(){
    	//remove all products from the checkoutProduct HashMap
    	cart.getCheckoutProducts().clear();    	
    	// the list and totals show the emptied cart
    	((ShoppingCartCheckoutAdapter) adapter).clear();
    	updateCheckoutTotals();
    }

	@Override
	protected void initViews() {
		root = (ViewGroup) findViewById(R.id.list_view_root);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setItemsCanFocus(true);
	}
}
