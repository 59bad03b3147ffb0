package com.eltator.ui;

import android.widget.FrameLayout;

/**
 * The login dialog's back stack of views. index is the position of the top entry (-1 when empty);
 * setIndex moves the top down, dropping the entries above it. Past the capacity the oldest entry is dropped.
 */
public class ViewStack {

    private final Entry[] entries;
    private int index = -1;

    public ViewStack(int capacity) {
        entries = new Entry[capacity];
    }

    public void push(Entry entry) {
        // When full, every entry shifts down one and entries[0] is dropped, so the new entry takes
        // the last slot. With capacity 3 holding A, B, C, pushing D leaves B, C, D.
        if (index == entries.length - 1) {
            System.arraycopy(entries, 1, entries, 0, index);
            index--;
        }
        entries[++index] = entry;
    }

    @SuppressWarnings("unchecked")
    public Entry<FrameLayout> pop() {
        if (isEmpty()) {
            return null;
        }
        Entry<FrameLayout> entry = entries[index];
        // Clears the slot so the array no longer holds the popped view.
        entries[index--] = null;
        return entry;
    }

    @SuppressWarnings("unchecked")
    public Entry<FrameLayout> top() {
        return isEmpty() ? null : entries[index];
    }

    /**
     * Reads by raw position with no check against index. ViewStackUtils reads only positions 0 to
     * getIndex().
     */
    Entry get(int position) {
        return entries[position];
    }

    public boolean isEmpty() {
        return index < 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        // Nulls every entry above the new top. setIndex(-1) empties the stack.
        for (int i = index + 1; i <= this.index; i++) {
            entries[i] = null;
        }
        this.index = index;
    }

    public static class Entry<T> {
        private String name;
        private final T view;

        public Entry(String name, T view) {
            this.name = name;
            this.view = view;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public T getView() {
            return view;
        }
    }
}
