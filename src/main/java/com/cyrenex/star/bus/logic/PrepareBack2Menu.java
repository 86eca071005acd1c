/*
 * Marker event carrying no data.
 */
package com.cyrenex.star.bus.logic;

public class PrepareBack2Menu {
}
