/*
 * Kinds of button on the app's screens, used by ButtonImage.
 */
package com.prilevik.encadena.enums;

public enum TypeButton {
	INFORMATION, CONFIG, PLAY, RANKING, SHARE, LINK, SYNCRO
}
