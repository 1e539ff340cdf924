/*
 * Animal and colour of a shape; colour 0 keeps the SVG's own colour.
 */
package com.prilevik.encadena.shapes;

import com.prilevik.encadena.enums.TypeShape;

public class GameShapeProperties {
	public TypeShape typeShape;
	public int color;
}
