/*
 * Orders list entries by their string form after FileDependency.removeCheckSum, using the
 * case-sensitive lexicographic order of String.compareTo.
 */
package com.galnotec.project;

import java.util.Comparator;

final class FileNameComparator implements Comparator {

    final SortableListModel owner;

    FileNameComparator(SortableListModel owner){
        super();
        this.owner=owner;
    }

    public int compare(Object o1,Object o2){ return FileDependency.removeCheckSum(o1.toString()).compareTo(FileDependency.removeCheckSum(o2.toString()));}

    /**
     * Reports itself unequal to every object, itself included.
     */
    public boolean equals(Object obj){ return false;}
}
