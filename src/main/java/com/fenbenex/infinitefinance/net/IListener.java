/*
 * Empty generic marker type; the builder's setListener accepts any listener extending it.
 */
package com.fenbenex.infinitefinance.net;

public interface IListener<T> {

}
