/*
 * A list of request parameters. getValue returns the value of the first pair whose name equals the
 * argument, or null when no pair matches.
 */
package analytics;

import java.util.ArrayList;
import java.util.Iterator;

public class ParamSource extends ArrayList<NameValuePair> {
    public String getValue(String name) {
        Iterator<NameValuePair> pairs = iterator();
        NameValuePair nvp = null;
        while (pairs.hasNext()) {
            NameValuePair pair = pairs.next();
            // A pair with a null name makes this throw NullPointerException.
            if (pair.name.equals(name)) {
                nvp = pair;
                break;
            }
        }
        if (nvp != null) {
            return nvp.value;
        }
        return null;
    }
}
