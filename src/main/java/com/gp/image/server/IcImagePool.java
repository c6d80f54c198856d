/*
 * Pools ARGB BufferedImages by size, with a Point as the key. get pops a free image of that size
 * or creates one, clears it to white and counts it as in use. put pushes an image onto the stack
 * for its size and lowers the in-use count, and gc passes a timeout to each stack.
 */
package com.gp.image.server;

import com.gp.image.server.util.IcStack;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;

public class IcImagePool {
	private final Hashtable hash = new Hashtable();
	private final IcResourceManager rm;
	/**
	 * The number of images handed out by get and not yet returned by put.
	 */
	private int count = 0;
	
	public IcImagePool(IcResourceManager rm) {
		this.rm = rm;
	}

	public synchronized Image get(int width, int height) {
		Point param = new Point(width, height);

		if (!hash.containsKey(param)) hash.put(param, new IcStack());
		IcStack array = (IcStack)hash.get(param);

		count++;
		
		// Popped entries are cast to BufferedImage, so only BufferedImages may be given back
		// through put.
		BufferedImage result = array.isEmpty() ?  new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB) :
												  (BufferedImage)array.pop();
												  
        Graphics g = result.getGraphics();
        // Every image comes back filled with opaque white, whether it is new or reused.
        g.setColor(Color.white);
        g.fillRect(0,0,width,height);
        g.dispose();
        
		return result;
	}

	public synchronized void put(Image buffer) {
		Point param = new Point(buffer.getWidth(null), buffer.getHeight(null));

		if (!hash.containsKey(param)) hash.put(param, new IcStack());
		IcStack array = (IcStack)hash.get(param);

		array.push(buffer);
		
		count--;
	}

	public synchronized void gc(long timeout) {
		for (Enumeration e = hash.elements(); e.hasMoreElements();) {
			((IcStack)e.nextElement()).gc(timeout);
		}
	}

	/**
	 * The in-use count plus the images waiting in the stacks.
	 */
	public int getTotalCount() {
		return count + getFreeCount();
	}

	public int getFreeCount() {
		int result = 0;
		
		for (Enumeration e = hash.elements(); e.hasMoreElements();) {
			result += ((IcStack)e.nextElement()).size();
		}
		
		return result;
	}
}
