package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON helpers of the realtime channel.
 */
public final class JsonUtils {

    /** The string under key, or null when it is missing or JSON null. */
    public static String optStringOrNull(String key, JSONObject object) {
        return object.isNull(key) ? null : object.optString(key);
    }

    /** The JSONObject elements of array, in order; other elements are skipped. */
    public static ArrayList toObjectList(JSONArray array) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject element = array.optJSONObject(i);
            if (element != null) {
                list.add(element);
            }
        }
        return list;
    }
}
