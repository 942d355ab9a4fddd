// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition. It appends its SQL to the query with ? for each value and adds the values to args.
 */
public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<String> args);
}
