/*
 * Reads one saved list from the local store in four queries, one per item kind, and joins them in
 * a fixed order that sets the order on screen. No step here returns null, so a list with nothing
 * saved comes back empty and is reported as empty, not as a failure.
 */
package home.ethan.lensguide.loader;

import android.content.Context;
import android.os.Messenger;

import home.ethan.lensguide.beans.GearItem;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.beans.WishListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the saved items of My Gear (list type 1) or of the Wish List (list type 2): cameras,
 * lenses, flashes, then extenders.
 */
public class ItemLoader extends ListLoader<Item>
{
    private static final int MY_GEAR = 1;

    private final int listType;

    public ItemLoader(Context context, Messenger messenger, int listType)
    {
        super(context, messenger);
        this.listType = listType;
    }

    @Override
    protected List<Item> load()
    {
        Context context = getContext();
        List<Item> items = new ArrayList<Item>();
        // Only 1 is checked: any other list type, not just 2, reads the Wish List.
        if (listType == MY_GEAR)
        {
            items.addAll(GearItem.getCameraFromGearList(context));
            items.addAll(GearItem.getLensFromGearList(context));
            items.addAll(GearItem.getFlashFromGearList(context));
            items.addAll(GearItem.getExtenderFromGearList(context));
        }
        else
        {
            items.addAll(WishListItem.getCameraFromWishList(context));
            items.addAll(WishListItem.getLensFromWishList(context));
            items.addAll(WishListItem.getFlashFromWishList(context));
            items.addAll(WishListItem.getExtenderFromWishList(context));
        }
        return items;
    }
}
