// Stand-in for Amazon Mobile Associates' com.amazon.device.associates.AssociatesAPI (not served):
// shopping is plain; the link service opens the product page in a browser.
package com.amazon.device.associates;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AssociatesAPI
{
    private static Context context;

    public static class Config
    {
        final Context context;

        public Config(String appKey, Context context)
        {
            this.context = context;
        }
    }

    private static final ShoppingService SHOPPING_SERVICE = new ShoppingService()
    {
        // The listener is dropped, so no ShoppingListener callback ever fires here, whereas the
        // Associates SDK sends its responses to it.
        @Override
        public void setListener(ShoppingListener listener)
        {
        }
    };

    private static final LinkService LINK_SERVICE = new LinkService()
    {
        @Override
        public void openRetailPage(OpenProductPageRequest request)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/dp/" + request.asin));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    public static void initialize(Config config)
    {
        context = config.context;
    }

    public static ShoppingService getShoppingService()
    {
        return SHOPPING_SERVICE;
    }

    public static LinkService getLinkService()
    {
        return LINK_SERVICE;
    }
}
