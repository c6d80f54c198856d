/*
 * Declares a segment type that inherits all behavior from MxSegment3D unchanged.
 */
package com.gp.client.chart.shape;

public class MxLine3D extends MxSegment3D
{
}
