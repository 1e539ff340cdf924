/*
 * Maps each animal shape to the scale its SVG is drawn at, with 1 for unlisted shapes, so a
 * giraffe draws 30% larger and an owl 20% smaller than a cow.
 */
package com.prilevik.encadena.utils;

import com.prilevik.encadena.enums.TypeShape;

public class SvgSizer
{
	public static float getSvgSize(TypeShape typeShape)
	{
		float size = 1f;
		
		switch (typeShape)
		{
			case COW:
				size = 1f;
				break;
			case GIRAFFE:
				size = 1.3f;
				break;
			case GOAT:
				size = 0.85f;
				break;
			case HIPPO:
				size = 1f;
				break;
			case OWL:
				size = 0.8f;
				break;
			case PIG:
				size = 0.9f;
				break;
			case ZEBRA:
				size = 1f;
				break;
			default:
				break;
		}
		
		return size;
	}
}
