/*
 * Posted by GameLogic once PrepareRetryLevel's delay has passed.
 */
package com.cyrenex.star.bus.logic;

import com.cyrenex.star.bus.GameLogicEvent;

public class RetryLevel extends GameLogicEvent {
}
