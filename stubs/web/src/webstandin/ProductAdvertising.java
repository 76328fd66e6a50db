// Stand-in for the Product Advertising API (ecs.amazonaws.*/onca/xml): Operation=ItemSearch over
// the product list in data/products.txt, matching Keywords and Manufacturer, answered as
// ItemSearchResponse XML, ten items a page (ItemPage).
package webstandin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ProductAdvertising
{
    // columns of products.txt
    private static final int ASIN = 0, TITLE = 1, MANUFACTURER = 2, IMAGE = 3, NEW_PRICE = 4, USED_PRICE = 5;

    private static final String NAMESPACE = "http://webservices.amazon.com/AWSECommerceService/2011-08-01";

    static WebStandIn.Reply answer(WebStandIn.Request r) throws Exception
    {
        if (!"ItemSearch".equals(r.param("Operation")))
        {
            return new WebStandIn.Reply(400, "text/xml", "<?xml version=\"1.0\"?>\n<ItemSearchErrorResponse xmlns=\""
                    + NAMESPACE + "\"><Error><Code>AWS.InvalidOperationParameter</Code><Message>The Operation parameter"
                    + " is invalid.</Message></Error></ItemSearchErrorResponse>");
        }
        String keywords = value(r.param("Keywords"));
        String manufacturer = value(r.param("Manufacturer"));
        StringBuilder items = new StringBuilder();
        if (keywords.isEmpty() && manufacturer.isEmpty())
        {
            items.append("<Request><IsValid>False</IsValid><Errors><Error><Code>AWS.MinimumParameterRequirement</Code>"
                    + "<Message>Your request should have at least 1 of the following parameters: 'Keywords',"
                    + "'Manufacturer'.</Message></Error></Errors></Request>");
        }
        else
        {
            List<String[]> found = new ArrayList<>();
            for (String[] product : WebStandIn.rows("products.txt"))
            {
                if (WebStandIn.containsAllWords(product[TITLE], keywords)
                        && (manufacturer.isEmpty() || product[MANUFACTURER].equalsIgnoreCase(manufacturer)))
                {
                    found.add(product);
                }
            }
            items.append("<Request><IsValid>True</IsValid><ItemSearchRequest><Keywords>").append(WebStandIn.xml(keywords))
                    .append("</Keywords><Manufacturer>").append(WebStandIn.xml(manufacturer))
                    .append("</Manufacturer></ItemSearchRequest></Request><TotalResults>").append(found.size())
                    .append("</TotalResults><TotalPages>").append((found.size() + 9) / 10).append("</TotalPages>");
            for (String[] product : WebStandIn.page(found, Math.max(1, r.number("ItemPage", 1)), 10))
            {
                String image = "http://ecx.images-amazon.com/images/I/" + product[IMAGE];
                items.append("<Item><ASIN>").append(product[ASIN]).append("</ASIN><DetailPageURL>http://")
                        .append(r.host.replace("ecs.amazonaws", "www.amazon")).append("/dp/").append(product[ASIN])
                        .append("</DetailPageURL><SmallImage><URL>").append(image).append("._SL75_.jpg</URL></SmallImage>")
                        .append("<MediumImage><URL>").append(image).append("._SL160_.jpg</URL></MediumImage>")
                        .append("<LargeImage><URL>").append(image).append(".jpg</URL></LargeImage>")
                        .append("<ItemAttributes><Manufacturer>").append(WebStandIn.xml(product[MANUFACTURER]))
                        .append("</Manufacturer><Title>").append(WebStandIn.xml(product[TITLE]))
                        .append("</Title></ItemAttributes><OfferSummary>")
                        .append(price("LowestNewPrice", product[NEW_PRICE]))
                        .append(price("LowestUsedPrice", product[USED_PRICE]))
                        .append("</OfferSummary></Item>");
            }
        }
        return new WebStandIn.Reply(200, "text/xml;charset=UTF-8", "<?xml version=\"1.0\" ?>\n<ItemSearchResponse xmlns=\""
                + NAMESPACE + "\"><Items>" + items + "</Items></ItemSearchResponse>");
    }

    /** A price in cents as the API gives it: Amount, CurrencyCode and FormattedPrice. */
    private static String price(String element, String cents)
    {
        return "<" + element + "><Amount>" + cents + "</Amount><CurrencyCode>USD</CurrencyCode><FormattedPrice>"
                + String.format(Locale.US, "$%,.2f", Integer.parseInt(cents) / 100.0) + "</FormattedPrice></" + element + ">";
    }

    private static String value(String param)
    {
        return param == null || param.equals("null") ? "" : param.trim();
    }
}
