// Written by hand in place of the code DBFlow's annotation processor generates (the build runs no processor). It names the app's own tables, so it lives with the app's code; FlowManager.init in stubs/ loads it by this name.
package com.raizlabs.android.dbflow.config;

import com.fenbenex.infinitefinance.database.financedatabase.City_Table;
import com.fenbenex.infinitefinance.database.financedatabase.FinanceDatabase;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone_Table;
import com.fenbenex.infinitefinance.database.financedatabase.Province_Table;
import com.fenbenex.infinitefinance.database.financedatabase.StockHistory_Table;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable_Table;

/**
 * Registers FinanceDatabase and the adapters of its five tables.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        DatabaseDefinition financeDatabase = new DatabaseDefinition(FinanceDatabase.class, FinanceDatabase.NAME, FinanceDatabase.VERSION);
        putDatabase(financeDatabase);
        putModelAdapter(new City_Table(this, financeDatabase));
        putModelAdapter(new Province_Table(this, financeDatabase));
        putModelAdapter(new ProductPhone_Table(this, financeDatabase));
        putModelAdapter(new StockHistory_Table(this, financeDatabase));
        putModelAdapter(new StockTable_Table(this, financeDatabase));
    }
}
