/*
 * Serializable pair of a string key and a string value, both set at construction.
 */
package account.login;

import java.io.Serializable;

public class KeyValuePair implements Serializable {

    public static final long serialVersionUID = -8832267915513843845L;

    public String key;

    public String value;

    public KeyValuePair(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }
}
