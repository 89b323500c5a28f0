/*
 * Wraps a list or a map so that values can be added to either through one call: a list appends the
 * content and ignores the key, while a map stores it under the key.
 */
package com.syrivel.android.core.map.plist;

import com.syrivel.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class PListCollection<T> {

    private static final Logger __log = Logger.getLogger();
    
    private Object _object;

    public PListCollection(T object) {
        _object = object;
    }

    @SuppressWarnings("unchecked")
    public void addToCollection(String key, Object content) {
        // Any other wrapped object drops the content, with a warning only when logging is on.
        if (_object instanceof ArrayList<?>) {
            ((ArrayList<Object>) _object).add(content);
        } else if (_object instanceof HashMap<?, ?>) {
            ((HashMap<String, Object>) _object).put(key, content);
        } else if (__log.isLogged()) {
            __log.w(PListCollection.class, "Unknown PList Collection");
        }
    }
}
