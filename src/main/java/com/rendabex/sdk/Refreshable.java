/*
 * Contract with one method, refresh, that takes and returns nothing.
 */
package com.rendabex.sdk;

public interface Refreshable {
  void refresh();
}
