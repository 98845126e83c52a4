/*
 * A mutable name with a string value, used as one request parameter in ParamSource.
 */
package analytics;

import java.io.Serializable;

public class NameValuePair implements Serializable {
    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
