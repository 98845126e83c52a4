package analytics;

import java.util.ArrayList;
import java.util.Iterator;

public class ParamSource extends ArrayList<NameValuePair> {
    /**
     * Returns the first matching pair's value; null when the name is absent or its value is null.
     */
    public String getValue(String name) {
        Iterator<NameValuePair> object = iterator();
        NameValuePair nvp = null;
        while (object.hasNext()) {
            NameValuePair o = object.next();
            if (o.name.equals(name)) {
                nvp = o;
                break;
            }
        }
        if (nvp != null) {
            return nvp.value;
        }
        return null;
    }
}
