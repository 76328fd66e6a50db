/*
 * Turns a product name and brand into a signed search URL, fetches the XML answer and walks it
 * with a pull parser, building one AmazonProduct per Item element. A null URL or a null answer
 * ends the load as a failure. Parse errors propagate to ListLoader, which reports them the same
 * way. An answer without items gives an empty list.
 */
package home.ethan.lensguide.loader;

import android.content.Context;
import android.os.Messenger;
import android.util.Xml;

import home.ethan.lensguide.api.AmazonProductAPI;
import home.ethan.lensguide.beans.AmazonProduct;
import home.ethan.lensguide.network.NetworkUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches the Product Advertising API for the product of the given brand and reads the items of
 * the ItemSearch answer.
 */
public class AmazonProductLoader extends ListLoader<AmazonProduct>
{
    private static final String ITEM = "/ItemSearchResponse/Items/Item";

    /** Where each AmazonProduct field is in an item, in the constructor's order. */
    private static final List<String> FIELDS = Arrays.asList(ITEM + "/ASIN", ITEM + "/ItemAttributes/Title",
            ITEM + "/MediumImage/URL", ITEM + "/OfferSummary/LowestNewPrice/FormattedPrice",
            ITEM + "/OfferSummary/LowestUsedPrice/FormattedPrice");

    private final String productName;
    private final String productBrand;

    public AmazonProductLoader(Context context, Messenger messenger, String productName, String productBrand)
    {
        super(context, messenger);
        this.productName = productName;
        this.productBrand = productBrand;
    }

    @Override
    protected List<AmazonProduct> load() throws Exception
    {
        String url = AmazonProductAPI.getSearchRequestUrl(getContext(), productName, productBrand);
        if (url == null)
        {
            return null;
        }
        String xml = NetworkUtils.getResponse(getContext(), url, null, NetworkUtils.METHOD_GET);
        if (xml == null)
        {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        List<AmazonProduct> products = new ArrayList<AmazonProduct>();
        // The slash path of the open elements: a start tag appends its name and an end tag strips
        // it. Inside an item's ASIN, path is ITEM + "/ASIN", which FIELDS maps to index 0.
        String path = "";
        String[] fields = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            if (event == XmlPullParser.START_TAG)
            {
                path += "/" + parser.getName();
                if (path.equals(ITEM))
                {
                    // A fresh array per item, so a field that one item lacks stays null instead of
                    // keeping the previous item's value.
                    fields = new String[FIELDS.size()];
                }
            }
            else if (event == XmlPullParser.TEXT && FIELDS.contains(path))
            {
                fields[FIELDS.indexOf(path)] = parser.getText();
            }
            else if (event == XmlPullParser.END_TAG)
            {
                // Checked before the path is trimmed, while Item's own name is still on the path.
                if (path.equals(ITEM))
                {
                    products.add(new AmazonProduct(fields[0], fields[1], fields[2], fields[3], fields[4]));
                }
                path = path.substring(0, path.lastIndexOf('/'));
            }
        }
        return products;
    }
}
