/*
 * Orders objects by the WobHandler.getName result for their toString text, compared
 * case-sensitively with String.compareTo.
 */
package com.galnotec;

import java.util.Comparator;

final class WobNameComparator implements Comparator {
    final WobHandler handler;

    WobNameComparator (WobHandler handler) {
        this.handler = handler;
    }

    public int compare(Object o1, Object o2) {
      String name1 = WobHandler.getName (o1.toString());
      String name2 = WobHandler.getName (o2.toString());

      return name1.compareTo (name2);
    }
}
