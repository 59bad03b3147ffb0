package com.eltator.ui;

public class ViewStackUtils {

    /** Position of the entry with this name among the stack's live entries, or -1. */
    public static int indexOf(ViewStack stack, String name) {
        for (int i = 0; i <= stack.getIndex(); i++) {
            // A null name throws here. When several entries share a name, the lowest (oldest) one
            // wins.
            if (name.equals(stack.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }
}
