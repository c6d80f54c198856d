/*
 * Holds HTML snippet patterns keyed by plugin name in a text-typed IcMap. init loads the patterns
 * from bundled resources, and getPluginHTML expands a pattern's %(key) placeholders with size, id
 * and source values.
 */
package com.gp.image.server;

import com.gp.MxResourceRepository;

public class IcPluginTable extends IcTable{

    public void define(String entry){ map.define(entry);}
    public void define(String plugin,String value){map.define(plugin,value);}
	
    public String getPluginHTML(String plugin,int width,int height,String name,String url){
    	// Returns null for an undefined plugin; keys match case-insensitively through IcMap.
    	String pattern = (String) map.get(plugin);
    	if(pattern==null) return null;
    	return substitute(pattern,width,height,name,url);
    }
	
    public String getImageMapScript(){
    	return (String)map.get("MAP");
	}
    
    public void init(){
    	define("SWF",MxResourceRepository.getResourceAsString("swf"));
       	define("PDF",MxResourceRepository.getResourceAsString("pdf"));
    	define("SVG",MxResourceRepository.getResourceAsString("svg"));
    	define("TIF",MxResourceRepository.getResourceAsString("tif"));
    	define("MAP",MxResourceRepository.getResourceAsString("map"));
    	// Writes the loaded patterns back into the map as MxText values.
    	contract();
    }
    
    public  IcPluginTable(){
        // Declaring MxText as the component type makes IcMap.put write pending entries back
        // through contractText.
        this.map = new IcMap(classForName("com.gp.api.styles.primitives.MxText"));
    }
    
	public void contract(){map.contractText();}

	// replaces %(key) placeholders; both "id" and "name" take the id argument
	private static String substitute(String pattern,int width,int height,String id, String src){
		StringBuffer   buff = new StringBuffer();
		int    total  = pattern.length();
		char   c;
		String key;
		int    i,j;
		for(i=0;i<total;i++){
			c = pattern.charAt(i);
			// Characters are copied as-is unless a '%' is directly followed by '('; a '%' in the
			// last position is kept literally.
			if(c!='%'||i==total-1||pattern.charAt(i+1)!='(') {buff.append(pattern.charAt(i));continue;}
			// i moves onto the '(' and j scans forward to the closing ')'. A pattern with no
			// closing ')' is rejected below.
			for(j=++i;j<total&&pattern.charAt(j)!=')';j++);
			if(j==total) throw new RuntimeException("Invalid pattern");
			// For example, "w=%(width)" with width 300 gives key "width" and the output "w=300".
			// Key names match case-insensitively, and an unknown key throws.
			key = pattern.substring(i+1,j);
			
			if(key.equalsIgnoreCase("width"))       buff.append(width);
			else if(key.equalsIgnoreCase("height")) buff.append(height);
			else if(key.equalsIgnoreCase("id"))     buff.append(id);
			else if(key.equalsIgnoreCase("name"))   buff.append(id);
			else if(key.equalsIgnoreCase("src"))    buff.append(src);
			else throw new RuntimeException("Invalid key: "+key);
			// Moves i to the ')'; the loop increment then resumes after it.
			i = j;
		} 
		return buff.toString();
	}
	
	static Class classForName(String name){
		try{
		   return Class.forName(name);
		}catch(ClassNotFoundException e){
		   throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
