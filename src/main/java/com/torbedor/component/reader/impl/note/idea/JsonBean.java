package com.torbedor.component.reader.impl.note.idea;

import org.json.JSONObject;

/**
 * A bean that writes itself out as one JSON record.
 */
public interface JsonBean {
    JSONObject getJSONObject();
}
