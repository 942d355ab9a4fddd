/*
 * Holds the database's name and schema version as shared constants.
 */
package com.fenbenex.infinitefinance.database.financedatabase;

public class FinanceDatabase {

    public static final String NAME = "FinanceDatabase";
    public static final int VERSION = 1;

}
