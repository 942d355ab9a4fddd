/*
 * Callback that asks its implementer to load the next page.
 */
package com.fenbenex.infinitefinance.utils;

public interface OnNextPageListener {
	/**获取下一页*/
	void onNextPage();
}
