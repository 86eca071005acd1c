/*
 * Bus event holding the name of the clicked item.
 */
package com.cyrenex.star.bus;

public class ItemClickEvent {
    public final String item;

    public ItemClickEvent(String item) {
        this.item = item;
    }
}
