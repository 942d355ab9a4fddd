// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Base of the app's models. It has no instance fields, so Gson fills subclasses from JSON as plain
 * objects.
 */
public abstract class BaseModel {

    /**
     * Updates the row when the model exists in its table, otherwise inserts a new one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean save() {
        ModelAdapter adapter = FlowManager.getModelAdapter(getClass());
        return adapter.save(this);
    }
}
