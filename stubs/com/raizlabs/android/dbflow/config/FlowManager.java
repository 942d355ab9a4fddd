// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Entry point: init loads the generated holder (com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder),
 * which registers each database definition and its model adapters. Databases open lazily on first use.
 */
public final class FlowManager {

    private static final String GENERATED_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static FlowConfig config;

    private static DatabaseHolder holder;

    private FlowManager() {
    }

    /**
     * Starts over on every call: the databases opened for an earlier config are closed and a new
     * holder is built, so a new Application (as Robolectric makes for each test) gets fresh state.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        if (holder != null) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.close();
            }
        }
        config = flowConfig;
        try {
            holder = (DatabaseHolder) Class.forName(GENERATED_HOLDER).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + GENERATED_HOLDER, e);
        }
    }

    public static Context getContext() {
        return config.getContext();
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = holder.getDatabase(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("Database " + databaseClass.getName() + " is not registered");
        }
        return definition;
    }

    /**
     * The quoted table name, e.g. `StockHistory`.
     */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) holder.getModelAdapter(table);
        if (adapter == null) {
            throw new IllegalArgumentException("Model " + table.getName() + " is not registered with a database");
        }
        return adapter;
    }
}
