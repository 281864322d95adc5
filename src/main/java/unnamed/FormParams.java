/*
 * Base for parameter sets that take part of their keys and values from a raw query string, which
 * addQueryParams splits into the parallel key and value lists.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class FormParams extends RequestParams implements Serializable {

    @SuppressWarnings("unused")
    private static final String TAG = FormParams.class.getSimpleName();

    protected String queryString;

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    protected void parseQuery(String queryString, ArrayList<String> keys,
                              ArrayList<String> values) {
        if (queryString != null) {
            // Splits on '&' and then '='. For "a=1&b=&c" it adds a/1, b/"" and c/"", because split
            // drops the empty trailing piece of "b=". A pair such as "x=1=2" has three parts and
            // also gets an empty value. Nothing is URL-decoded.
            String[] pairs = queryString.split("&");
            for (String s : pairs) {
                String[] pair = s.split("=");
                keys.add(pair[0]);
                if (pair.length == 2) {
                    values.add(pair[1]);
                } else {
                    values.add("");
                }
            }
        }
    }

    protected void removeParam(ArrayList<String> keys,
                               ArrayList<String> values, String key) {
        int index = keys.indexOf(key);
        // Removes only the first match, at the same index in both lists, so they stay aligned.
        if (index != -1) {
            keys.remove(index);
            values.remove(index);
        }
    }

    protected void addQueryParams(ArrayList<String> keys,
                                  ArrayList<String> values) {
        parseQuery(queryString, keys, values);
    }
}
