package dordelin.alldict.com.base.util;

import android.util.Base64;

/**
 * Decodes the category ids, which the dictionary stores as Base64 text.
 */
public class Converter {

    /**
     * Throws IllegalArgumentException on text that is not valid Base64.
     */
    public byte[] convert(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}
