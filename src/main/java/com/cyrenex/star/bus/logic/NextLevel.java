/*
 * Posted by GameLogic in reply to PrepareNextLevel.
 */
package com.cyrenex.star.bus.logic;

import com.cyrenex.star.bus.GameLogicEvent;

public class NextLevel extends GameLogicEvent {
}
