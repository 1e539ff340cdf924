/*
 * Effects the screens name when calling AudioUtils.playSound.
 */
package com.prilevik.encadena.enums;

/**
 * Sound effects, in the order AudioUtils.Init loads them: its load-complete listener relies on it.
 */
public enum TypeSoundFX {
	MENU_TOUCH, GAME_INTRO, SHAPE_TOUCH, SHAPE_TWIST, SHAPE_HIT, SHAPE_FAIL, LEVEL_COMPLETED, HIPPO_EAT
}
