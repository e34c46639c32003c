/*
 * A Swing list model that keeps its own copy of the given vector's elements and, when sorted is
 * set, re-sorts with FileNameComparator after each insertion. Each mutator changes the vector and
 * then fires the matching list data event so that attached lists repaint.
 */
package com.galnotec.project;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;

class SortableListModel extends AbstractListModel {

    final ItemTransferDialog owner;

    private boolean sorted;
    /**
     * A copy filled from the constructor's vector. getItems returns this internal vector itself,
     * so changes made through it skip sorting and events.
     */
    private Vector items;

    public SortableListModel(ItemTransferDialog owner,Vector aList,boolean sorted){

        super();
        this.owner=owner;

        this.sorted = sorted;
        this.items = new Vector();

        Enumeration e=aList.elements();
        while (e.hasMoreElements()) items.addElement(e.nextElement());

        sort();

    }

    /**
     * Does nothing when the model is unsorted. Otherwise it sorts the whole vector in place and
     * reports every row as changed, for example 0 to 4 for five items.
     */
    public void sort() {
        if (sorted) {
            FileNameComparator  comparator = new FileNameComparator(this);
            Collections.sort(items, comparator);
            fireContentsChanged(this, 0,items.size() - 1);
        }
    }

    public Object getElementAt(int index) { return items.elementAt(index);}
    public Vector getItems() { return items;}

    public Object getItemAt(int i){ return items.elementAt(i);}

    public void removeAt(int index){
        items.removeElementAt(index);
        fireIntervalRemoved(this, index, index);
    }

    /**
     * With sorting on, the value can end up somewhere other than index. The added event still
     * names index, while the contents-changed event fired by sort covers every row.
     */
    public void insertAt(int index, Object value){
        items.add(index, value);
        sort();
        fireIntervalAdded(this, index,index);
    }

    public int indexOf(Object s) { return items.indexOf(s);}

    public void addItem(Object o) {
        items.addElement(o);
        sort();
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    public int getSize() { return items.size();}

    /**
     * Finds the index before removing so that the event names the row the first match held. If o
     * is absent, nothing is removed and the event carries index -1.
     */
    public void removeItem(Object o){
        int index=items.indexOf(o);
        items.removeElement(o);
        fireIntervalRemoved(this, index, index);
    }
}
