package com.gp.image.graphics.swing;

 /**
 * @see MxAWTGraphics
 * 
 * <p>static guarded access to properties <br>
 * lock based on the key and value<br> 
 * also guards against a security manager that prohibits access to the properties<br>
 *
 */
public class MxGraphicsEnvironment {
	private static final String geKey = "java.awt.graphicsenv";
	private static final String geVal = "com.gp.java2d.ExGraphicsEnvironment";	
	
	public static final boolean useSoftwareFontRendering;
	public static final boolean useFlashFontRepository;
	
	static {
		boolean useSystem = false;
		// Software rendering is on only when the property equals geVal exactly. A missing
		// property, or any Throwable while reading it, leaves it off.
		try {
			String verify = System.getProperty(geKey);
			useSystem = (verify != null && verify.equals(geVal));
		} catch(Throwable t) {
			// property access denied: keep the default on purpose
		}
		
		useSoftwareFontRendering = useSystem;
		
		// Both flags always have the same value.
		useFlashFontRepository = useSoftwareFontRendering;
	}
}
