/*
 * Manages chart image production for a server. The constructor builds a resource manager and an
 * image cache, then sets up the font manager once. Each rendering call borrows a chart builder
 * from the resource manager for a given type and quality, and returns it in a finally block. Image
 * creation picks file-backed or memory-backed cached images according to the cache setting. gc()
 * limits cleanup of the cache and resources to once per configured interval.
 */
package com.gp.image.server;

import com.gp.api.jsp.MxChartDescription;
import com.gp.api.jsp.MxServerProperties;
import com.gp.client.MxWidget;
import com.gp.image.graphics.general.UFontManagerFactory;
import com.gp.image.graphics.general.fonts.UFlashFontRepository;
import com.gp.image.graphics.swing.MxGraphicsEnvironment;
import com.gp.image.plugins.ImChartBuilder;
import com.gp.image.server.cache.IcDramImage;
import com.gp.image.server.cache.IcFileImage;
import com.gp.image.server.cache.IcImage;
import com.gp.image.server.cache.IcStaticImage;

import java.util.Date;
import java.util.Enumeration;

public class IcImageServer{

	public   final MxServerProperties   properties;
	public   final IcImageCache         cache;

	public   final IcResourceManager    rm;

	/**
	 * Constructor for IcImageServer.
	 * @param properties
	 */
	public IcImageServer(MxServerProperties  properties){
		this.properties = properties;

		this.rm         = new IcResourceManager(properties);
		// The cache receives this server only after properties and rm have been assigned.
		this.cache      = new IcImageCache(this);

		// Flash fonts are used when either the server properties or the graphics environment flag
		// asks for them; otherwise fonts come from the font map alone.
		if(properties.useFlashFonts || MxGraphicsEnvironment.useFlashFontRepository){
			UFontManagerFactory.init(
					new UFlashFontRepository(properties.folders.getFontsRoot(),properties.getFonts()),properties.fontMap);
		}else{
			UFontManagerFactory.init(properties.fontMap);
		}
		// Restarts the gc interval clock once construction is done, so the first cleanup waits a
		// full gcInterval.
		time = System.currentTimeMillis();
	}

	//////////////////////////////////////
	//
	// -- public image server methods --
	//
	/////////////////////////////////////
	
	public byte[] getImageBytes(MxWidget component,String type,int quality){
		// The builder is locked for this type and quality, and the finally block frees it even
		// when rendering throws, so a failed render does not keep it locked.
		ImChartBuilder builder = rm.lockBuilder(type,quality);
        try{
			return builder.getBytes(component);
        }finally{
        	rm.freeBuilder(builder);
        }
	}

    public void saveAs(MxWidget component,String fileName,String type,int quality){
		ImChartBuilder builder = rm.lockBuilder(type,quality);
        try{
			builder.saveAs(component,fileName);
		}finally{
        	rm.freeBuilder(builder);
		}
  }
    
	/**
	 * Runs on the server monitor, the same one used by serialized newImage calls and getHTML;
	 * message images always use quality 100.
	 */
	public synchronized byte[] getMessage(int width, int height, String[] messages,String type){
		ImChartBuilder builder = rm.lockBuilder(type,100);
        try{
    		return builder.getMessage(width,height,messages);
        }finally{
        	rm.freeBuilder(builder);
        }
	}

	/////////////////////////////////////
	//
	// -- public IcImage-related methods
	//
	/////////////////////////////////////
	
	public  IcImage getImage(String imageName){
		return cache.getImage(imageName);
	}

	public  IcImage getImage(MxChartDescription cd){
		return cache.getImage(this,cd.copy());
	}

	public  IcImage newImage(MxChartDescription cd){
		// A non-positive size, for example width 0, returns the cache's invalid-argument image
		// without building anything.
		if(cd.width<=0||cd.height<=0) return cache.msggroup.imageInvalidArgument(cd.type);

		// When maxThreads is positive, images are created concurrently; when it is zero or
		// negative, every creation is serialized on this server's monitor.
		if(properties.maxThreads>0) return _newImage(cd);
		else synchronized(this)     { return _newImage(cd); }
	}
	
	private IcImage _newImage(MxChartDescription cd){
		// In both modes a ClassNotFoundException becomes a RuntimeException. Only when
		// throwException is false are other exceptions turned into a static error image built from
		// the exception and properties.image.
		if(properties.throwException){
			try{
				return __newImage(cd);
			}catch(ClassNotFoundException e){throw new RuntimeException("ClassNotFoundException ");}
		}else{
			try{
				return __newImage(cd);
			}catch(ClassNotFoundException e){throw new RuntimeException("ClassNotFoundException ");
			}catch(Exception e) {return new IcStaticImage(this,e,properties.image);}
		}		
	}
	private IcImage __newImage(MxChartDescription cd )throws ClassNotFoundException{
		// FILE cache mode yields a file-backed image; any other mode yields a memory image.
		return properties.cache==MxServerProperties.Cache.FILE ?
		       new IcFileImage(this,cd):new IcDramImage(this,cd);
	}
	public  MxWidget   getComponent(MxChartDescription cd){
		return cd.newComponent();
	}
	
	/////////////////
	//
	// -- statistics!!  
	//
	//////////////
	
	public int getTotalImages(){return rm.images.getTotalCount();}
	public int getFreeImages(){return rm.images.getFreeCount();}

    /**
     * Returns the milliseconds taken to create and destroy one image, including an
     * invalid-argument or error image if one results.
     */
    public long  profile(MxChartDescription cd){
		long time = new Date().getTime();
		newImage(cd).destroy();
		return new Date().getTime()-time;
	}

	public void destroy(){cache.destroy();}

    /**
     * Lock object for gc(); only its identity is used.
     */
    private final Boolean gc = new Boolean(false);
    /**
     * Time of the last accepted gc run, in milliseconds.
     */
    private long  time       = System.currentTimeMillis();
    
	public void gc(){
		// A quick check without the lock. For example, with gcInterval 60000 and the last run at
		// 0, a call at 30000 returns here. The check is repeated under the lock so that only one
		// of several threads passing at once advances time and runs the cleanup.
		if(this.time+properties.gcInterval>System.currentTimeMillis()) return;

		synchronized(gc){
			long time = System.currentTimeMillis();
			if(time-this.time<properties.gcInterval) return;
			this.time = time;
		}
		cache.gc();
		// Passes 15 minutes, which is 900000 ms, to the resource manager's gc.
		rm.gc(15*60*1000);
	}
	
	public int  getImageCount(){return cache.getImageCount();}
	public long getMemorySize(){return cache.getMemorySize();}

	public synchronized String getHTML (){return cache.getHTML();}
	
	public Enumeration getResourceTypes(){ return rm.getResourceTypes(); }
	public int getFreeResourceCount(String type){ return rm.getFreeResourceCount(type); }

	public  MxServerProperties getProperties(){return this.properties;}
}
