/*
 * Node of the documentation tree, parsed from the menu response, stored as JSON and shown as rows.
 * toString returns itemId, which DocumentationUtils.getIds joins into id lists; compareTo orders
 * siblings by itemOrder; TYPE maps row kinds to view-type ids.
 */
package com.jalvodex.message.documentation.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Children implements Serializable, Comparable<Children> {
    public String content;
    public String itemId;
    public int itemOrder;
    public List<Children> children;
    public String showChildren;
    public String name;
    public TYPE type;
    public String lastUpdate;
    @Override
    public String toString() {
        return itemId;
    }

    public enum TYPE {
        TITLE(1), MENU_ITEM(2);

        final int id;

        TYPE(int i) {
            this.id = i;
        }

        private static final Map<Integer, TYPE> map = new HashMap<>();

        public static TYPE valueOf(int i) {
            return map.get(i);
        }
        static {
            for (TYPE type : TYPE.values()) {
                map.put(type.id, type);
            }
        }

        public int getValue() {
            return id;
        }
    }
    @Override
    public int compareTo(Children data) {
        int compare = this.itemOrder - data.itemOrder;
        // Reduces the difference to its sign: itemOrder 3 against 7 gives -4, returned as -1.
        return (compare==0)? compare : compare/Math.abs(compare);
    }
}
