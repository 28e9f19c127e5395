/*
 * STAND-IN part of the backend server (BackendStub): answers for the shopping-cart services whose
 * answers depend on the request in ways the plain data rules can't express. Asked before the rules;
 * null = not handled here.
 *
 * Google Checkout (host sandbox.google.com): POST .../checkout/api/checkout/v2/request/Merchant/<id>
 * with a <checkout-shopping-cart> and basic authorization <id>:<key>, where id and key are a
 * merchant_id/merchant_key pair of some app's cart_get_stores.php data: keeps the cart and answers a
 * <checkout-redirect> naming https://sandbox.google.com/checkout/cart/cart-<n>, the page that lists
 * the cart's items and totals.
 */

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilderFactory;

class ShopHandlers {

    private static final Map<String, String> carts = new ConcurrentHashMap<String, String>();

    static String handle(String endpoint, Map<String, String> params, String body, Map<String, List<String>> headers) throws Exception {
        List<String> host = headers.get("Host");
        if (host == null || !host.get(0).startsWith("sandbox.google.com")) {
            return null;
        }
        if (!body.contains("<checkout-shopping-cart")) {
            return carts.get(endpoint);
        }
        List<String> auth = headers.get("Authorization");
        String[] idKey = auth == null ? new String[0]
                : new String(Base64.getDecoder().decode(auth.get(0).replaceFirst("^Basic ", "")), StandardCharsets.UTF_8).split(":", 2);
        if (idKey.length != 2 || !idKey[0].equals(endpoint) || !isMerchant(idKey[0], idKey[1])) {
            return "<error><error-message>Bad merchant id or key</error-message></error>";
        }
        Element cart = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        NodeList items = cart.getElementsByTagName("item");
        StringBuilder page = new StringBuilder("<html><body><h2>Google Checkout</h2><table>");
        double subtotal = 0;
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            double price = Double.parseDouble(text(item, "unit-price"));
            int quantity = Integer.parseInt(text(item, "quantity"));
            subtotal += price * quantity;
            page.append(String.format("<tr><td>%s</td><td>%d x $%.2f</td></tr>",
                    text(item, "item-name").replace("&", "&amp;").replace("<", "&lt;"), quantity, price));
        }
        double tax = subtotal * Double.parseDouble(text(cart, "rate"));
        page.append(String.format("</table><p>Subtotal: $%.2f</p><p>Tax: $%.2f</p><p>Total: $%.2f</p></body></html>",
                subtotal, tax, subtotal + tax));
        String id = "cart-" + (carts.size() + 1);
        carts.put(id, page.toString());
        return "<checkout-redirect xmlns=\"http://checkout.google.com/schema/2\"><redirect-url>"
                + "https://sandbox.google.com/checkout/cart/" + id + "</redirect-url></checkout-redirect>";
    }

    private static String text(Element element, String tag) {
        return element.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** Whether some app's cart_get_stores.php data has this merchant_id with this merchant_key. */
    @SuppressWarnings("unchecked")
    private static boolean isMerchant(String id, String key) throws Exception {
        File[] files = new File(System.getProperty("stubs.data", "stubs/data")).listFiles((dir, name) -> name.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            Map<String, Object> data = (Map<String, Object>) BackendStub.Json.parse(
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            List<Object> rules = (List<Object>) data.get("cart_get_stores.php");
            for (Object rule : rules == null ? List.of() : rules) {
                Map<String, Object> response = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) rule).get("body")).get("response");
                for (Object gateway : (List<Object>) response.get("PaymentGateways")) {
                    Map<String, Object> g = (Map<String, Object>) gateway;
                    if (id.equals(g.get("merchant_id")) && key.equals(g.get("merchant_key"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
