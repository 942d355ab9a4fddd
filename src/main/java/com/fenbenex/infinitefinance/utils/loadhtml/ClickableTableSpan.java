/*
 * Abstract clickable span that stores a table's HTML through a setter and getter, with subclasses
 * supplying newInstance to create new spans of their own type.
 */
package com.fenbenex.infinitefinance.utils.loadhtml;

import android.text.style.ClickableSpan;

public abstract class ClickableTableSpan extends ClickableSpan {

    protected String tableHtml;

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    public String getTableHtml() {
        return tableHtml;
    }

    public abstract ClickableTableSpan newInstance();
}
