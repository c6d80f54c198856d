/*
 * Holds one SWF record: a tag number, a declared length and an optional payload. A record is read
 * from an FInputStream as a 16-bit header whose low 6 bits are a short length (63 means a 32-bit
 * length follows) and whose upper bits are the tag. The payload is then read whole by newInst or
 * left in the stream by newHead. writeTo emits the same layout. toXml renders a record as one
 * XML-like element, decoding a few tag types into readable attributes and appending any payload as
 * hex in a bytes attribute. fromXml reads only the tag name and that attribute back into a token
 * through getTagByName.
 */
package com.gp.image.graphics.flash.io;

import com.gp.image.graphics.flash.fonts.FFontDescription;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**<code>FToken</code> represents flash token with data. 
 */

	
public class FToken{

	/**number of bytes in data*/
	public long len;
	
	/** Token Id**/
	public int tag;
	
	/** Token data**/
	public byte[] bytes;
	
	/** open finput stream over data **/
	public FInputStream openStream(){
		// Each call wraps the same array in a fresh stream positioned at byte 0, so decoders read
		// independently of one another; toXml calls it only after checking that bytes is non-null.
		return new FInputStream(new ByteArrayInputStream(bytes));
	}
	
	/** Creates FFToken from InputStream. Read tag and oprional length. */
	private FToken(FInputStream in) throws IOException{
		// Example: header 773 (0x0305) gives len = 773 & 0x3f = 5 and tag = 773 >> 6 = 12.
		tag = in.readUI16();
		// The length must be masked out before tag is shifted, because both come from the same
		// 16-bit value.
		len = tag & 0x3f; tag >>= 6;
		// 0x3f is the escape for the long form, so short lengths run only from 0 to 62.
		if (len == 0x3f)
			len = in.readUI32();
	}

	/**
	 * Used by newInst(String, byte[]), which fills the fields directly.
	 */
	private FToken(){}
	
	/** creates token instance from stream*/
	public static FToken newInst(FInputStream in) throws IOException{
		FToken instance = new FToken(in);
		// A zero-length record keeps bytes null, which toXml and skip both treat as having no
		// payload.
		if (instance.len != 0)
			instance.bytes = readData(in, instance.len);
		return instance;
	}

	/** reads token data in blocks, so that storage grows with the data actually present */
	private static byte[] readData(FInputStream in, long len) throws IOException{
		// readUI32 yields a long, so a declared length can exceed what a Java array can hold.
		if (len < 0 || len > Integer.MAX_VALUE)
			throw new IOException("Invalid token length: "+len);
		int remaining = (int)len;
		// Payloads of up to 65536 bytes are read in a single call.
		if (remaining <= READ_BLOCK)
			return in.read(remaining);
		// Larger payloads are read 64 KiB at a time, so storage grows only with the bytes actually
		// delivered, not with the declared length.
		ByteArrayOutputStream out = new ByteArrayOutputStream(READ_BLOCK);
		while (remaining > 0){
			int count = Math.min(remaining, READ_BLOCK);
			byte[] block = in.read(count);
			out.write(block, 0, block.length);
			// A short block means the stream ran out, so the bytes read so far are returned and
			// bytes.length can end up below len.
			if (block.length < count)
				break;
			remaining -= count;
		}
		return out.toByteArray();
	}
	private static final int READ_BLOCK = 65536;
	/** creates head-only token instance from stream*/
	public static FToken newHead(FInputStream in) throws IOException{
		// Reads only the header and leaves bytes null, so the caller must consume or skip the
		// payload before the next header can be read.
		FToken instance = new FToken(in);
		return instance;
	}

	/** skip data part from input stream */
	public void skip(FInputStream in) throws IOException{
		// Skips only when no payload was loaded, which is the newHead case.
		if (bytes ==null & len !=0)
			in.skip((int)len);
	}

	
	/** writes object to stream*/
	public void writeTo(FOutputStream ffo)throws IOException{
		// Lengths up to 62 fit the 6-bit field, but 63 and above need the long form because 63
		// itself is the escape; for example, len 63 writes (tag<<6)|0x3f and then a 32-bit 63.
		boolean longform = len > 0x3e;
		ffo.writeUI16((int)((tag << 6)|(longform ? 0x3f : len)));
		if (longform)
			ffo.writeUI32(len);
		// The header reports len, so for tokens built by newInst(String, byte[]) the header
		// matches bytes.length.
		if (bytes!=null)
			ffo.write(bytes);
	}
	
	/** creates token from tag name and data bytes **/
	public static FToken newInst(String tag, byte[] bytes){
		FToken tk = new FToken();
		// The lookup ignores case, and names not in the table are parsed as numbers, so "26" and
		// "placeobject2" give the same tag.
		tk.tag = getTagByName(tag);
		// Null data gives length 0 and a header-only record.
		tk.len = bytes==null ? 0 : bytes.length;
		tk.bytes = bytes;
		return tk;
	}	
		
	/** creates token from xml string. Data bytes are read from the hex encoded bytes attribute **/
	public static FToken fromXml(String s){
		// find tag
		int start=0;
		// Leaves start one past the first '<', at the first character of the tag name, and throws
		// if the string has no '<'.
		while (s.charAt(start++)!='<'){
			if (start==s.length())
				throw new RuntimeException("Invalid Format");
		}
		
		int end=start;
		// end stops one past the first non-alphanumeric character, hence the --end below; for
		// "<DOACTION bytes=..." the substring is "DOACTION".
		while(Character.isLetterOrDigit(s.charAt(end++))){
			if (end==s.length())
				throw new RuntimeException("Invalid Format");
		}
		String tag = s.substring(start,--end);
		byte[] bytes = null;
		int bs,be;
		// Only the first bytes attribute is used. The id, depth, matrix and other attributes
		// written by toXml are ignored, so the payload alone defines the rebuilt token.
		if ((bs = s.indexOf("bytes='"))!=-1){
			bs+=7;
			if ((be = s.indexOf('\'', bs))==-1)
				throw new RuntimeException("Invalid Format");
			// Two hex digits per byte, for example "0A1f" gives the bytes 0x0A and 0x1F.
			bytes = new byte[(be-bs)>>1];
			for(int i=bs;i<be;i+=2)
				bytes[(i-bs)>>1] = (byte)((hex(s.charAt(i))<<4)|hex(s.charAt(i+1)));
		}
		return newInst(tag,bytes);
	}
	private static int hex(char c){
		// Letters are uppercased first, so 'f' and 'F' both give 15.
		return Character.isDigit(c) ? c-'0' : Character.toUpperCase(c)-'A'+10; 
	}
	private static char hex(int c){
		// Inverse of the method above for 0 to 15, emitting uppercase digits.
		return c < 10 ? (char)('0'+c) : (char)('A'+c-10); 
	}
	/**returns name of tag */
	public String toString(){
		// Tags past the end of the table, or on its null gaps, print as decimal numbers, which
		// getTagByName parses back; the unknown tag is also reported on stderr.
		String name = (tag < tagNames.length) ? tagNames[(int)tag] : null;
		if(name == null)
			System.err.println("Unknown tag:"+tag);
		return name==null ? Integer.toString(tag) : name;		
	}
	
	

    /** Transform self to Xml representation **/
    public String toXml(){
    	StringBuffer buffer = new StringBuffer();
    	// The element name comes from toString, so fromXml can recover the tag from it.
    	buffer.append('<').append(toString());
		// Decoding runs inside the try below. An IOException, such as one from reading past the
		// payload, ends decoding but keeps the attributes already appended, and the hex dump is
		// still written.
		if (bytes!=null && bytes.length>0){
			FInputStream fin = openStream();
			try{
				// Only the tags listed here get decoded attributes; all others get just the hex
				// dump.
				switch (tag){
				case 2:		// DEFINESHAPE
				case 22:	// DEFINESHAPE2
					buffer.append(" id='").append(fin.readUI16()).append('\'');
				break;
				case 5:		// REMOVEOBJECT
					buffer.append(" id='").append(fin.readUI16()).
					append("' depth='").append(fin.readUI16()).append("'");
				break;
				case 11: {	// DEFINETEXT
					buffer.append(" id='").append(fin.readUI16()).append('\'');
					// The bounds are read only to move past them.
					fin.readRect();	// bounds
					AffineTransform matrix = readMatrix(fin);
					buffer.append(" matrix='").append(printMatrix(matrix)).append('\'');
					// These widths size every glyph index and advance in the glyph records below.
					int glyphBits = fin.readUI8();
					int advanceBits = fin.readUI8();
					StringBuffer records = new StringBuffer();
					while(true){
						// Each record starts with a type bit: 0 for glyphs, 1 for a style change.
						// The '|'-separated records are emitted as rec only when a zero glyph
						// count ends them, so a stream that runs out first loses them.
						boolean styleRecord = (fin.readUBits(1) != 0);
						if(!styleRecord){
							// glyph record; a zero count ends the records
							int glyphCount = (int)fin.readUBits(7);
							if(glyphCount == 0){
								buffer.append(" rec='").append(records.toString()).append('\'');
								break;
							}
							records.append("glyphs:");
							for(int i=0;i< glyphCount; i++){
								int index = (int)fin.readUBits(glyphBits);
								fin.readSBits(advanceBits);	// advance
								records.append(index).append(' ');
							}
						}
						else{
							// Three reserved bits are followed by flags in the order font, color,
							// Y, X. In the data, X is read before Y.
							fin.readUBits(3);	// reserved
							boolean hasFont = fin.readUBits(1) != 0;
							boolean hasColor = fin.readUBits(1) != 0;
							boolean hasY    = fin.readUBits(1) != 0;
							boolean hasX    = fin.readUBits(1) != 0;

							if(hasFont)
								records.append("fontID:").append(fin.readUI16()).append(',');
							if(hasColor){
								records.append("color:#");
								int tmp;
								// Each colour byte is padded to two hex digits, for example 10
								// becomes "0a".
								if ((tmp=fin.readUI8())<16)
									records.append('0');
								records.append(Integer.toHexString(tmp));
								if ((tmp=fin.readUI8())<16)
									records.append('0');
								records.append(Integer.toHexString(tmp));
								if ((tmp=fin.readUI8())<16)
									records.append('0');
								records.append(Integer.toHexString(tmp));
								records.append(',');
							}
							if(hasX)
								records.append("x:").append(fin.readSI16()).append(',');
							if(hasY)
								records.append("y:").append(fin.readSI16()).append(',');
							// The height is present only together with a font id.
							if(hasFont)
								records.append("height:").append(fin.readUI16());
						}
						records.append('|');
					}
				}
				break;
		case 12:	// DOACTION
			int action;
			// Action codes are read until a 0. Codes of 0x80 or higher carry a 16-bit length and
			// that many data bytes, which are skipped, for example 0x83 with length 4 skips 4
			// bytes. Lower codes have no data.
			while((action = fin.readUI8())!=0){
				buffer.append(" action='").append(action).append("'");
				if (action >= 0x80){
					int count = fin.readUI16();
					while(count-- >0)
						fin.readUI8();
				}
			}
		break;

		case 26: {	// PLACEOBJECT2
			// The first byte is read as 5+1+1+1 bits. The three single bits are the matrix,
			// character and move flags, and the low two bits of the 5-bit group are tested below.
			int flags = (int)fin.readUBits(5);
			boolean hasMatrix = fin.readUBits(1) != 0;
			boolean hasCharacter = fin.readUBits(1) != 0;
			boolean hasMove = fin.readUBits(1) != 0;
			// The depth is always present, followed by the optional id and then the optional
			// matrix, in that order.
			buffer.append(" depth='").append(fin.readUI16()).append('\'');
			if(hasCharacter)
				buffer.append(" id='").append(fin.readUI16()).append('\'');
			if(hasMatrix)
				buffer.append(" matrix='").append(printMatrix(readMatrix(fin))).append('\'');
			// When bit 0 of flags is set, a colour transform is consumed. The reader is then
			// re-aligned with sync so the next 16-bit read starts on a byte.
			if((flags & 1) != 0){
				buffer.append("Color transform!");
				boolean hasAdd = fin.readUBits(1) != 0;
				boolean hasMult = fin.readUBits(1) != 0;
				int cxBits = (int)fin.readUBits(4);
				// The add and mult sets each contribute four values of cxBits bits, so both set
				// with cxBits 5 gives eight 5-bit reads.
				int terms = (hasAdd ? 4 : 0) + (hasMult ? 4 : 0);
				for(int i=0; cxBits > 0 && i < terms; i++)
					fin.readUBits(cxBits);
				fin.sync();
			}
			// Bit 1 of flags adds a 16-bit value shown as stage.
			if((flags & 2) != 0)
				buffer.append(" stage='").append(fin.readUI16()).append('\'');
			if(hasMove)
				buffer.append("Move is set");
		}
		break;
		
		case 28:	// REMOVEOBJECT2
			buffer.append(" depth='").append(fin.readUI16()).append("'");	    
		break;
			

		case 46: {	// DEFINEMORPHSHAPE
				// Set to 1 on an unknown fill type. That stops the fill loop and ends this case,
				// since nothing after it can be located.
				int fillOffset = 0;
			buffer.append(" id='").append(fin.readUI16()).append('\'');
			buffer.append(printRect(fin.readRect()));	// start rect
			buffer.append(printRect(fin.readRect()));	// end rect
			buffer.append("\n\t\t").append("offset='").append(fin.readUI32()).append('\'');	// offset

			// A count of 255 escapes to a 16-bit count; line styles below use the same rule.
			int fillCount1 = fin.readUI8();
			if (fillCount1 == 255)
				fillCount1 = fin.readUI16();
			
			for(int i=0;i<fillCount1 && fillOffset==0;i++){
                int type = fin.readUI8();
		        buffer.append("\n\t\t").append("FS='"); 
                switch(type){
                    case 0:		// solid
                    	// A morph solid fill holds a start colour and an end colour of four bytes
                    	// each.
                    	printRGBA(buffer,fin);
                    	buffer.append(" ");
                    	printRGBA(buffer,fin);
                   	break;

                    case 16:	// linear gradient
                    case 18:	// radial gradient
                    	// Start and end matrices, one per state.
                    	buffer.append(" matrix(").append(printMatrix(readMatrix(fin)))
                                                	.append(") ");
                    	buffer.append(" matrix(").append(printMatrix(readMatrix(fin)))
                                                	.append(") ");
        
					int numStops;
					numStops = fin.readUI8();
						buffer.append("numgrad:").append(numStops);
		
					// Each stop is a start ratio and colour followed by an end ratio and colour,
					// read only to advance the stream.
					for(int j=0;j<numStops;j++){
						fin.readUI8();
						fin.readRGBA();
						fin.readUI8();
						fin.readRGBA();
					}
                    break;
                                case 64:	// tiled bitmap
                                case 65:	// clipped bitmap
						// A bitmap fill holds a bitmap id followed by start and end matrices.
						int bitmapId = fin.readUI16();
                    	buffer.append("bitmap(").append(bitmapId).append(") ");
                    	buffer.append(" matrix(").append(printMatrix(readMatrix(fin)))
                                                	.append(") ");
                    	buffer.append(" matrix(").append(printMatrix(readMatrix(fin)))
                                                	.append(") ");
        	            break;
                default:                	
	                buffer.append("Something is wrong: style ").append(type);
                	fillOffset=1;
                	break;
                }
        		buffer.append("' ");
        	}
        	if(fillOffset==1)
        		break;
        	
            // read line styles
            int lineCount = fin.readUI8();
            if(lineCount == 255)
                lineCount = fin.readUI16();
        	
            // Each morph line style holds a start width, end width, start colour and end colour.
            for(int i=0;i<lineCount;i++) {
            	buffer.append("\n\t\t").append("LS='");
				int width = fin.readUI16();
            	buffer.append(" width:").append(width);
				int swidth = fin.readUI16();
    	        buffer.append(" to:").append(swidth);
                buffer.append(" color:");
                	printRGBA(buffer, fin);
                buffer.append(" to:");
                	printRGBA(buffer, fin);
                buffer.append("' ");
            }
        
        
            // Reads the start shape and then the end shape, each closed by its own end-of-shape
            // record.
            processShapes(buffer,fin);
            processShapes(buffer,fin);

		// Reports on stdout when decoding did not consume exactly the payload.
		if(fin.getPosition() != bytes.length)
			System.out.println("oops");
          break;
		   }

			case 48: {	// DEFINEFONT2
					// The whole payload is parsed by FFontDescription, and only its id, name and
					// codes are printed.
					FFontDescription f = new FFontDescription(fin);
					buffer.append(" id='").append(f.getId()).append('\'')
							 .append(" name='").append(f.toString()).append('\'')
							 .append(" cset='");
							 for(int i=0;i<f.size();i++)
								buffer.append((char)f.getCodeAt(i));
					buffer.append('\'');
				}
				break;
			}
		}catch(IOException ioe){}
			// The hex dump is what fromXml reads back, so it must cover every payload byte.
			buffer.append(" bytes='");
			for(int i=0;i<bytes.length;i++){
				// The high nibble comes first, and masking after the shift drops sign extension:
				// byte -1 gives (-1>>4)&0xf = 15, so "FF".
				buffer.append(hex((bytes[i]>>4)&0xf));
				buffer.append(hex(bytes[i]&0xf));
			}
			buffer.append("'");	
		}
		buffer.append("/>");
		return buffer.toString();
    }

	/**
	 * Walks one shape's records until the end-of-shape record. The fill and line index widths read
	 * first size the style indices and are replaced whenever new styles appear.
	 */
	private void processShapes(StringBuffer buffer,FInputStream fin) throws IOException{
    int fillBits = (int)fin.readUBits(4);
    int lineBits = (int)fin.readUBits(4);
    buffer.append("\n");
    buffer.append("fillBits='").append(fillBits).append("'");
    buffer.append("lineBits='").append(lineBits).append("'");
    	while(true){
            // A first bit of 0 marks a style-change or end record, and 1 marks an edge.
            boolean edgeRecord = (fin.readUBits(1) != 0);

            if(!edgeRecord){
                int flags = (int)fin.readUBits(5);
                // Five zero flag bits end the shape. sync realigns the stream so the next shape or
                // field starts on a byte.
                if(flags == 0){
                    // end of shape
                    buffer.append(" EOR ");
                    fin.sync();
                    return;
                }

                // change styles
                boolean hasNewStyles  = (flags & 0x10) != 0;
                boolean hasLineStyle  = (flags & 8) != 0;
                boolean hasFillStyle1 = (flags & 4) != 0;
                boolean hasFillStyle0 = (flags & 2) != 0;
                boolean hasMoveTo     = (flags & 1) != 0;
                buffer.append("\nStyles ");
                buffer.append
                (" hasfs0: ").append(hasFillStyle0)
                 .append(" hasfs1: ").append(hasFillStyle1)
                 .append(" hasls: ").append(hasLineStyle)
                 .append(" hasmove:").append(hasMoveTo)
				 .append(" newstyle:").append(hasNewStyles+"\n");
                // if move
                int moveBits = 0;
                // moveBits stays 0 without a move flag, so no coordinates are read.
                if(hasMoveTo)
                	buffer.append(" movebits: ").append(moveBits=(int)fin.readUBits(5));
                if(moveBits > 0){
                	buffer.append(" moveX:").append(fin.readSBits(moveBits));
                	buffer.append(" moveY:").append(fin.readSBits(moveBits));
                }
                // Style indices use the current fillBits and lineBits widths.
                if(hasFillStyle0)
                	buffer.append(" fs0:").append(fin.readUBits(fillBits));
                if(hasFillStyle1)
                	buffer.append(" fs1:").append(fin.readUBits(fillBits));
                if(hasLineStyle)
                	buffer.append(" ls:").append(fin.readUBits(lineBits));
                if(hasNewStyles){
					// New style arrays hold one colour or matrix per style instead of the start
					// and end pairs used by the morph header.
					int fillCount1 = fin.readUI8();
		            if(fillCount1 == 255)
		                fillCount1 = fin.readUI16();
		            buffer.append(" fillStyles: ").append(fillCount1);
		
					
					for(int i=0;i<fillCount1;i++){
		                int type = fin.readUI8();
                	    buffer.append("\n\t\t").append("FS='");
		                switch(type){
        		            case 0:		// solid
                    			printRGBA(buffer,fin);
                   			break;

        		            case 16:	// linear gradient
                		    case 18:	// radial gradient
                    		buffer.append(" matrix(").append(printMatrix(readMatrix(fin)))
                                                	.append(") ");
        
							int numStops;
							numStops = fin.readUI8();
		                	buffer.append("numgrad:").append(numStops);
		
							for(int j=0;j<numStops;j++){
								fin.readUI8();
								fin.readRGBA();
							}
    	                	break;
                    		case 64:	// tiled bitmap
                    		case 65:	// clipped bitmap
                    		buffer.append("bitmap(").append(fin.readUI16()).append(") ");
                    		buffer.append(" matrix(").append(printMatrix(readMatrix(fin)))
                                                .append(") ");
        	            break;
                	default:                	
		                buffer.append("Something is wrong"); break;
                	}
	                	buffer.append("' ");
		            }

                    // read line styles
                    int lineCount = fin.readUI8();
                    if(lineCount == 255)
                        lineCount = fin.readUI16();
                    buffer.append(" lineStyles: ").append(lineCount);
                    for(int i=0;i<lineCount;i++) {
                        buffer.append(" width:").append(fin.readUI16())
                        		.append(" color:");
                    			printRGBA(buffer,fin);
                    }

                	// The new widths apply to all following records of this shape.
                	fillBits = (int)fin.readUBits(4);
                	lineBits = (int)fin.readUBits(4);
    	    	    buffer.append("fillBits='").append(fillBits).append("'");
        		    buffer.append("lineBits='").append(lineBits).append("'");
                } // end if
            }
            else{
                boolean straightEdge = (fin.readUBits(1) == 1);
                if(straightEdge){
                    // Deltas are stored with 2 fewer bits than they use, so a field of 13 means
                    // 15-bit deltas.
                    int numBits = (int)fin.readUBits(4)+2;
                    boolean generalLineFlag = fin.readUBits(1) == 1;

                    // if false, vert or horiz are specified
                    boolean vertLine = false;

                    // A general line carries both deltas; otherwise one flag chooses vertical (1)
                    // or horizontal (0) and a single delta.
                    if(!generalLineFlag){
                        vertLine = fin.readUBits(1) == 1;                        
                    }

                    // read deltas
					if (generalLineFlag){
                    	buffer.append(" lineTo ").append(fin.readSBits(numBits))
                    			.append(",").append(fin.readSBits(numBits));
                    }
					else if (vertLine){
                    	buffer.append(" vline ").append(fin.readSBits(numBits));
                   	}
                    else{
                    	buffer.append(" hline ").append(fin.readSBits(numBits));
                    }
                }
                else{
                    int numBits = (int)fin.readUBits(4)+2;

                    buffer.append(" curve ");
                    // A curve carries four values: control deltas, then anchor deltas.
                    buffer.append(fin.readSBits(numBits)).append(",")
                          .append(fin.readSBits(numBits)).append(",")
                          .append(fin.readSBits(numBits)).append(",")
                          .append(fin.readSBits(numBits));
                } // end else 
            } // end else
        } // end while       
	}
	/** prints a color read as R,G,B,A in #AARRGGBB form */
	private void printRGBA(StringBuffer sb, FInputStream fin)throws IOException{
		sb.append('#');
		int r = fin.readUI8();
		int g = fin.readUI8();
		int b = fin.readUI8();
		int a = fin.readUI8();
		// Colours are read as R,G,B,A but printed alpha first, so bytes 255,0,16,128 give
		// "#80ff0010".
		sb.append(a<16 ? "0"+Integer.toHexString(a) : Integer.toHexString(a));
		sb.append(r<16 ? "0"+Integer.toHexString(r) : Integer.toHexString(r));
		sb.append(g<16 ? "0"+Integer.toHexString(g) : Integer.toHexString(g));
		sb.append(b<16 ? "0"+Integer.toHexString(b) : Integer.toHexString(b));
	}
	private String printRect(Rectangle r){
		return new StringBuffer().append("x:").append(r.x)
				  .append(" y:").append(r.y)
				  .append(" w:").append(r.width)
				  .append(" h:").append(r.height).toString();
	}

	/**
	 * The index into tagNames is the tag number, and null gaps are skipped. A name that is neither
	 * in the table nor a number throws NumberFormatException.
	 */
	public static final int getTagByName(String name){
		for(int i=0;i<tagNames.length;i++)
			if (tagNames[i]!=null&&tagNames[i].equalsIgnoreCase(name))
				 return i;
		return Integer.parseInt(name);		
	}
	/**
	 * Position in the table equals the tag number, and null entries print as plain numbers.
	 */
	public static final String[] tagNames = {"END","SHOWFRAME","DEFINESHAPE","FREECHARACTER","PLACEOBJECT",
		"REMOVEOBJECT","DEFINEBITS","DEFINEBUTTON","JPEGTABLES","SETBKGCOLOR",
		"DEFINEFONT","DEFINETEXT","DOACTION","DEFINEFONTINFO","DEFINESOUND",
		"STARTSOUND",null,"DEFINEBUTTONSOUND","SOUNDSTREAMHEAD","SOUNDSTREAMBLOCK",
		"DEFINEBITSLOSSLESS","DEFINEBITSJPEG2","DEFINESHAPE2","DEFINEBUTTONCXFORM",
		"PROTECT",null,"PLACEOBJECT2",null,"REMOVEOBJECT2",
		null,null,null,"DEFINESHAPE3",
		"DEFINETEXT2","DEFINEBUTTON2","DEFINEBITSJPEG3","DEFINEBITSLOSSLESS2",
		"DEFINEEDITTEXT","DEFINEMOVIE","DEFINESPRITE","NAMECHARACTER",
		"SERIALNUMBER","GENERATORTEXT","FRAMELABEL",null,"SOUNDSTREAMHEAD2",
		"DEFINEMORPHSHAPE",null,"DEFINEFONT2","TEMPLATECOMMAND",
		null,"FLASHGENERATOR","EXTERNALFONT",null,null,
		null,"EXPORTASSETS","IMPORTASSETS","ENABLEDEBUGGER",null,
		null,null,"DEFINEFONTINFO2",null
	};
	
  	/**
  	 * Each group is a flag, a 5-bit width and two signed values. Scale and rotate terms are
  	 * divided by SCALE and translations by 20. A missing scale defaults to 1 and a missing
  	 * rotation to 0, and data follows AffineTransform's m00, m10, m01, m11, m02, m12 order.
  	 */
  	private AffineTransform readMatrix(FInputStream fin) throws IOException{

    boolean scaled;
    boolean rotated;
    double[] data=new double[6];
    
    // The matrix starts on a byte boundary.
    fin.sync();
    int numBits;
    scaled = (fin.readUBits(1) != 0);    // has scale term
    if(scaled)
      numBits = (int)fin.readUBits(5);
	else 
	  numBits=0;

    // A width of 0 is treated as no scale, so a scale value of 65536 at any width yields 1.0.
    data[0] = numBits > 0 ? (fin.readSBits(numBits)/SCALE) : 1;    // scaleX
    data[3] = numBits > 0 ? (fin.readSBits(numBits)/SCALE)      : 1;    // scaleY

    // read rotation terms
    rotated = (fin.readUBits(1) != 0);
    if(rotated)
      numBits = (int)fin.readUBits(5);
	else 
	  numBits = 0;

    data[1] =  numBits > 0 ? fin.readSBits(numBits)/SCALE : 0;   // rotateSkew0X
    data[2] =  numBits > 0 ? fin.readSBits(numBits)/SCALE : 0;   // rotateSkew1Y

    // read translate
    numBits = (int)fin.readUBits(5);

    data[4] = numBits > 0 ?  fin.readSBits(numBits)/20  : 0;   // translateX
    data[5] = numBits > 0 ?  fin.readSBits(numBits)/20  : 0;   // translateY
    // Realigns so the fields after the matrix start on a byte.
    fin.sync();

		return new AffineTransform(data);
	}
	private String printMatrix(AffineTransform t){
		// The identity prints as "NULL"; any other matrix prints as
		// scaleX,scaleY|shearX,shearY|translateX,translateY.
		return t.isIdentity() ? "NULL" : 
			new StringBuffer().append(t.getScaleX()).append(',')
							.append(t.getScaleY()).append('|')
							.append(t.getShearX()).append(',')
							.append(t.getShearY()).append('|')
							.append(t.getTranslateX()).append(',')
							.append(t.getTranslateY()).toString();
	}
	/**
	 * Divisor for 16.16 fixed-point matrix terms.
	 */
	private final static float SCALE = 65536.0f;
}
