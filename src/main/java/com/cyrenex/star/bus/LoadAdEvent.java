/*
 * Marker event carrying no data.
 */
package com.cyrenex.star.bus;

public class LoadAdEvent {
}
