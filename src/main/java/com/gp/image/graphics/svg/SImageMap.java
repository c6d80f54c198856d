package com.gp.image.graphics.svg;

/**
 * An empty final class with no fields or methods.
 */
public final class SImageMap 
{
}
