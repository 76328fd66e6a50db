// Stand-in for Flickr's REST API (api.flickr.com/services/rest): method flickr.photos.search
// over the photo list in data/flickr-photos.txt, answered in Flickr's JSON format.
package webstandin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Flickr
{
    // columns of flickr-photos.txt
    private static final int ID = 0, OWNER = 1, SECRET = 2, SERVER = 3, FARM = 4, TITLE = 5, TAGS = 6,
            TAKEN = 7, POSTED = 8, INTERESTINGNESS = 9, SAFETY = 10;

    static WebStandIn.Reply answer(WebStandIn.Request r) throws Exception
    {
        String json;
        if (!"flickr.photos.search".equals(r.param("method")))
        {
            json = fail(112, "Method \"" + r.param("method") + "\" not found");
        }
        else if (r.param("tags") == null && r.param("text") == null)
        {
            json = fail(3, "Parameterless searches have been disabled. Please use flickr.photos.getRecent instead.");
        }
        else
        {
            json = search(r);
        }
        if (!"1".equals(r.param("nojsoncallback")))
        {
            String callback = r.param("jsoncallback");
            json = (callback != null ? callback : "jsonFlickrApi") + "(" + json + ")";
        }
        return new WebStandIn.Reply(200, "application/json; charset=utf-8", json);
    }

    private static String search(WebStandIn.Request r) throws Exception
    {
        List<String> tags = new ArrayList<>();
        if (r.param("tags") != null)
        {
            for (String tag : r.param("tags").split(","))
            {
                if (!clean(tag).isEmpty())
                {
                    tags.add(clean(tag));
                }
            }
        }
        String text = r.param("text");
        boolean allTags = "all".equals(r.param("tag_mode"));
        int safeSearch = r.number("safe_search", 1);
        List<String[]> found = new ArrayList<>();
        for (String[] photo : WebStandIn.rows("flickr-photos.txt"))
        {
            List<String> photoTags = Arrays.asList(photo[TAGS].split("\\s+"));
            boolean tagsMatch = tags.isEmpty()
                    || (allTags ? photoTags.containsAll(tags) : tags.stream().anyMatch(photoTags::contains));
            boolean textMatches = text == null || text.trim().isEmpty()
                    || WebStandIn.containsAllWords(photo[TITLE] + " " + photo[TAGS], text);
            if (tagsMatch && textMatches && Integer.parseInt(photo[SAFETY]) <= safeSearch)
            {
                found.add(photo);
            }
        }
        found.sort(order(r.param("sort") != null ? r.param("sort") : "date-posted-desc", tags, text));

        int perPage = Math.max(1, Math.min(500, r.number("per_page", 100)));
        int page = Math.max(1, r.number("page", 1));
        StringBuilder list = new StringBuilder();
        for (String[] photo : WebStandIn.page(found, page, perPage))
        {
            list.append(list.length() > 0 ? "," : "").append("{\"id\":\"").append(photo[ID])
                    .append("\",\"owner\":").append(WebStandIn.json(photo[OWNER]))
                    .append(",\"secret\":\"").append(photo[SECRET]).append("\",\"server\":\"").append(photo[SERVER])
                    .append("\",\"farm\":").append(photo[FARM]).append(",\"title\":").append(WebStandIn.json(photo[TITLE]))
                    .append(",\"ispublic\":1,\"isfriend\":0,\"isfamily\":0}");
        }
        return "{\"photos\":{\"page\":" + page + ",\"pages\":" + (found.size() + perPage - 1) / perPage
                + ",\"perpage\":" + perPage + ",\"total\":\"" + found.size() + "\",\"photo\":[" + list
                + "]},\"stat\":\"ok\"}";
    }

    /** Flickr's sort orders; relevance counts the query's tags and words found in the title. */
    private static Comparator<String[]> order(String sort, List<String> tags, String text)
    {
        Comparator<String[]> order;
        if (sort.startsWith("date-taken"))
        {
            order = Comparator.comparing(photo -> photo[TAKEN]);
        }
        else if (sort.startsWith("interestingness"))
        {
            order = Comparator.comparingInt(photo -> Integer.parseInt(photo[INTERESTINGNESS]));
        }
        else if (sort.equals("relevance"))
        {
            final List<String> terms = new ArrayList<>(tags);
            if (text != null)
            {
                for (String word : text.split("\\s+"))
                {
                    terms.add(clean(word));
                }
            }
            order = Comparator.comparingLong(photo -> terms.stream()
                    .filter(clean(photo[TITLE])::contains).count());
            return order.reversed();
        }
        else
        {
            order = Comparator.comparing(photo -> photo[POSTED]);
        }
        return sort.endsWith("-asc") ? order : order.reversed();
    }

    /** Flickr's clean form of a tag: lower case letters and digits only. */
    private static String clean(String tag)
    {
        return tag.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    private static String fail(int code, String message)
    {
        return "{\"stat\":\"fail\",\"code\":" + code + ",\"message\":" + WebStandIn.json(message) + "}";
    }
}
