// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each database class to its definition and each model class to its adapter. The generated
 * subclass fills both maps in its constructor.
 */
public abstract class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();

    private final Map<Class<?>, ModelAdapter<?>> modelAdapterMap = new HashMap<>();

    private final List<DatabaseDefinition> databaseDefinitions = new ArrayList<>();

    protected void putDatabase(DatabaseDefinition definition) {
        databaseDefinitionMap.put(definition.getAssociatedDatabaseClassFile(), definition);
        databaseDefinitions.add(definition);
    }

    /**
     * Registers the adapter by its model class and adds it to the tables of its own database.
     */
    protected void putModelAdapter(ModelAdapter<?> adapter) {
        modelAdapterMap.put(adapter.getModelClass(), adapter);
        adapter.getDatabaseDefinition().addModelAdapter(adapter);
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseDefinitionMap.get(databaseClass);
    }

    public ModelAdapter<?> getModelAdapter(Class<?> table) {
        return modelAdapterMap.get(table);
    }

    public Collection<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseDefinitions;
    }
}
