/*
 * Converts the runtime subclass instance to a JSON string with Gson.
 */
package home.ethan.lensguide.beans;

import com.google.gson.Gson;

public class BaseSimpleObject {

    public String toJSON() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
