/*
 * Seven animals; GameFramework picks among them uniformly by ordinal.
 */
package com.prilevik.encadena.enums;

/**
 * The animals; each name in lower case is its SVG asset under svg/.
 */
public enum TypeShape {
	COW, GIRAFFE, GOAT, HIPPO, OWL, PIG, ZEBRA
}
