/*
 * Builds one list for a mount by reading its flashes and its extenders from the catalog and
 * joining them, flashes first; ListLoader runs this in the background and reports the outcome.
 */
package home.ethan.lensguide.loader;

import android.content.Context;
import android.os.Messenger;

import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.Item;
import home.ethan.lensguide.beans.Mount;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the flashes, then the extenders, made for one mount.
 */
public class AccessoriesLoader extends ListLoader<Item>
{
    private final Mount mount;

    public AccessoriesLoader(Context context, Mount mount, Messenger messenger)
    {
        super(context, messenger);
        this.mount = mount;
    }

    @Override
    protected List<Item> load()
    {
        List<Flash> flashes = Flash.getFromMount(getContext(), mount.getId());
        List<Extender> extenders = Extender.getFromMount(getContext(), mount.getId());
        // If either query fails, the whole load fails, so a half list is never shown; null makes
        // ListLoader report a failure.
        if (flashes == null || extenders == null)
        {
            // the catalog could not be read
            return null;
        }
        List<Item> items = new ArrayList<Item>(flashes);
        items.addAll(extenders);
        return items;
    }
}
