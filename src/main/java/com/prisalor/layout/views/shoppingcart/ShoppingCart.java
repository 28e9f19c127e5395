/*
 * Keeps the shop's shared state in one lazily created instance: categories, products, checkout
 * quantities and product lists in maps keyed by string, plus the current store. Getters return the
 * live maps, so screens read and change them in place and all see the same data.
 */
package com.prisalor.layout.views.shoppingcart;

import com.prisalor.fragments.shoppingcart.Category;
import com.prisalor.fragments.shoppingcart.Product;
import com.prisalor.fragments.shoppingcart.Store;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The Singleton class ShoppingCart, is a collection of all the Item in a Shopping Cart.
 */
public class ShoppingCart {
    
	/**
	 * Private constructor. Since this object can only be instantiate once (class variable).
	 */
	private ShoppingCart(){};

	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static ShoppingCart instance;
	
	private Map<String, Category> categoryTable = new Hashtable<String, Category>();
	private Map<String, Product> productsTable = new Hashtable<String, Product>();
	/**
	 * Quantity per product, keyed by the same product name as productsTable; being a Hashtable, it
	 * rejects null keys and values.
	 */
	private Map<String, Integer>	 checkoutProducts  = new Hashtable<String, Integer>();
	private Map<String, List<Product>> categoryProductsTbl = new Hashtable<String, List<Product>>();
	private Store store;
	
	public static ShoppingCart getInstance() {
		
		if(instance == null)
			instance = new ShoppingCart();
			
		return instance;
	}

	public Map<String, Category> getCategoryTable() {
		return categoryTable;
	}

	public Map<String, Product> getProductsTable() {
		return productsTable;
	}

	public void setProductsTable(Hashtable<String, Product> productsTable) {
		this.productsTable = productsTable;
	}

	public Map<String, Integer> getCheckoutProducts() {
		return checkoutProducts;
	}

	public void setCheckoutProducts(Hashtable<String, Integer> checkoutProducts) {
		this.checkoutProducts = checkoutProducts;
	}

	public Map<String, List<Product>> getCategoryProductsTbl() {
		return categoryProductsTbl;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}
	
}
