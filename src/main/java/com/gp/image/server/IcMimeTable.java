/*
 * Maps MIME types to filename suffixes, using a multi-mode IcMap so that each type holds a list of
 * extensions split on ';'.
 */
package com.gp.image.server;

import java.util.ArrayList;
import java.util.Iterator;

public class IcMimeTable extends IcTable{
    
    public IcMimeTable(){
    	map.isMulti = true;
    }
    public void define(String entry){ map.define(entry);}
    public void define(String type,String extensions){map.define(type,extensions.toLowerCase());}
    
    /**
     * Returns the first type, in key iteration order, whose extension list holds a suffix of the
     * lower-cased filename; returns null if none matches.
     */
    public String getType(String filename){
    	filename = filename.toLowerCase();
        String    type;
        Iterator  it   = map.keys();
        ArrayList list;
        while(it.hasNext()){
           type = it.next().toString();
           list = (ArrayList)map.get(type);
           
           for(int k=0;k<list.size();k++){
        	   if(filename.endsWith(list.get(k).toString())) return type;
           }
        }
        return null;
    }

    public String getMimeType(String extension){
   	    // Prefixes a dot, so "png" is matched against suffixes such as ".png".
   	    return getType("."+extension);
    }        
}
