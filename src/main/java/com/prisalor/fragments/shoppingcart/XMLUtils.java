package com.prisalor.fragments.shoppingcart;

import com.prisalor.layout.views.shoppingcart.ShoppingCart;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the Volusion store's product XML (one <Products> element a product) and Google Checkout's answer.
 */
public class XMLUtils {
    /** true when the last Volusion parse left categories out because of its limit */
    public static boolean volusionStorelistHaveMoreData;

    private static ShoppingCart cart = ShoppingCart.getInstance();

    /**
     * Fetches the all-products XML at url and groups its products by category, keeping the first
     * limit categories: their products go into categoryProducts and the cart, they are added to
     * cache when it is given, and they are returned.
     */
    public static List<Category> parseVolusionStoreCategoryList(String url, Map<String, List<Product>> categoryProducts,
                                                                int limit, List<Category> cache) {
        Map<String, ArrayList<Product>> grouped = new LinkedHashMap<String, ArrayList<Product>>();
        List<Category> categories = new ArrayList<Category>();
        volusionStorelistHaveMoreData = false;
        try {
            NodeList products = parse(new URL(url).openStream()).getElementsByTagName("Products");
            for (int i = 0; i < products.getLength(); i++) {
                Element element = (Element) products.item(i);
                String catName = getText(element, "CategoryName");
                if (!grouped.containsKey(catName)) {
                    if (grouped.size() >= limit) {
                        volusionStorelistHaveMoreData = true;
                        continue;
                    }
                    Category category = new Category();
                    category.setCatName(catName);
                    categories.add(category);
                    cart.getCategoryTable().put(catName, category);
                    grouped.put(catName, new ArrayList<Product>());
                }
                Product product = new Product();
                product.setProductCode(getText(element, "ProductCode"));
                product.setProductName(getText(element, "ProductName"));
                product.setProductPrice(Float.parseFloat(getText(element, "ProductPrice")));
                product.setProductDescription(getText(element, "ProductDescription"));
                product.setImageUrl(getText(element, "PhotoURL"));
                product.setSmallImageUrl(product.getImageUrl());
                cart.getProductsTable().put(product.getProductName(), product);
                grouped.get(catName).add(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        categoryProducts.putAll(grouped);
        if (cache != null) {
            cache.addAll(categories);
        }
        return categories;
    }

    /**
     * Marks the cart's products whose codes the featured-products XML at url lists.
     */
    public static void updateFeaturedProductsProperties(String url) {
        try {
            NodeList codes = parse(new URL(url).openStream()).getElementsByTagName("ProductCode");
            Set<String> featured = new HashSet<String>();
            for (int i = 0; i < codes.getLength(); i++) {
                featured.add(codes.item(i).getTextContent());
            }
            for (Product product : cart.getProductsTable().values()) {
                product.setFeatured(featured.contains(product.getProductCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the redirect-url of a Google Checkout answer, or null
     */
    public static String ParseGoogleCheckoutResponseUrl(String xml) {
        try {
            Document document = parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            return document.getElementsByTagName("redirect-url").item(0).getTextContent().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Document parse(InputStream in) throws Exception {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    private static String getText(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }
}
