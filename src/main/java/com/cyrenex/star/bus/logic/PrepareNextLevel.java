/*
 * GameLogic answers this event by posting NextLevel.
 */
package com.cyrenex.star.bus.logic;

public class PrepareNextLevel {
}
