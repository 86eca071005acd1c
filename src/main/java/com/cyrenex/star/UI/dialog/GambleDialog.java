/*
 * Empty group type with no members.
 */
package com.cyrenex.star.UI.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;

public class GambleDialog extends Group {
}
