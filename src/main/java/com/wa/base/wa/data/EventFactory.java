package com.wa.base.wa.data;

public class EventFactory {

    /**
     * A new group on each call; it has no parent until setParent is called.
     */
    public static EventGroup createGroup(String template) {
        return new EventGroup(template);
    }

    /**
     * The entry writes its own template's lines; its group is the one that receives them.
     */
    public static EventEntry createEntry(String template, EventGroup group, Encodable builder) {
        return new EventEntry(template, builder);
    }
}
