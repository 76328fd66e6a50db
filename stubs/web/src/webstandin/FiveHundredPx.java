// Stand-in for the 500px API v1 photo search (https://api.500px.com/v1/photos/search) over the
// photo list in data/500px-photos.txt, answered in 500px's JSON format.
package webstandin;

import java.util.ArrayList;
import java.util.List;

final class FiveHundredPx
{
    // columns of 500px-photos.txt
    private static final int ID = 0, HASH = 1, NAME = 2, TAGS = 3, RATING = 4;

    static WebStandIn.Reply search(WebStandIn.Request r) throws Exception
    {
        String term = r.param("term");
        if (term == null || term.trim().isEmpty())
        {
            return new WebStandIn.Reply(400, "application/json",
                    "{\"status\":400,\"error\":\"Bad Request\",\"message\":\"term is required\"}");
        }
        List<String[]> found = new ArrayList<>();
        for (String[] photo : WebStandIn.rows("500px-photos.txt"))
        {
            if (WebStandIn.containsAllWords(photo[NAME] + " " + photo[TAGS], term))
            {
                found.add(photo);
            }
        }
        int perPage = Math.max(1, Math.min(100, r.number("rpp", 20)));
        int page = Math.max(1, r.number("page", 1));
        String size = r.param("image_size") != null ? r.param("image_size") : "2";
        StringBuilder list = new StringBuilder();
        for (String[] photo : WebStandIn.page(found, page, perPage))
        {
            list.append(list.length() > 0 ? "," : "").append("{\"id\":").append(photo[ID])
                    .append(",\"name\":").append(WebStandIn.json(photo[NAME]))
                    .append(",\"rating\":").append(photo[RATING])
                    .append(",\"image_url\":\"http://pcdn.500px.net/").append(photo[ID]).append('/')
                    .append(photo[HASH]).append('/').append(size).append(".jpg\"}");
        }
        return new WebStandIn.Reply(200, "application/json; charset=utf-8", "{\"current_page\":" + page
                + ",\"total_pages\":" + (found.size() + perPage - 1) / perPage + ",\"total_items\":" + found.size()
                + ",\"photos\":[" + list + "]}");
    }
}
