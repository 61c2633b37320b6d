package com.eltenix.common;

import java.util.Iterator;
import java.util.LinkedList;

/** Stack whose iterator runs from the top down. */
public class Stack<T> implements Iterable<T> {
    private final LinkedList<T> mList = new LinkedList<T>();

    public T peek() {
        // The top is the list head, so peek and pop give null on an empty stack.
        return mList.peekFirst();
    }

    public void push(T item) {
        mList.addFirst(item);
    }

    public T pop() {
        return mList.pollFirst();
    }

    @Override
    public Iterator<T> iterator() {
        return mList.iterator();
    }

    /** Removes the element the iterator returned last. */
    public void remove(Iterator<T> iterator) {
        // Valid only after next() on an iterator from this stack.
        iterator.remove();
    }
}
