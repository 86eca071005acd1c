/*
 * Marker event; it extends GameLogicEvent and carries no data.
 */
package com.cyrenex.star.bus;

public class ShowIabDialog extends GameLogicEvent {
}
