/*
 * Holds frame rate, frame count and delay settings that MxElementStyle.applyMorphTo passes to the
 * graphics object.
 */
package com.gp.api.styles;

public class MxMovieStyle extends MxStructure
{
    public int framesPerSecond = 16;
    public int frameCount = 25;
    public int stageDelay = 0;
    public int replayDelay = -1;
}
