/*
 * Converts between a SWF file and a line-per-record text form. saveSwfAsXml writes a header line,
 * one toXml line per token up to and including END, and a closing line. saveXmlAsSwf reads width
 * and height from the header line to open the output, then rebuilds each later non-empty line with
 * FToken.fromXml.
 */
package com.gp.image.graphics.flash.io;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class FXmlStream {

	public static void saveSwfAsXml(String source, String target) throws IOException{
			FTokenInputStream fin = new FTokenInputStream(source);
			FileOutputStream fout = new FileOutputStream(target);

			// saveXmlAsSwf reads only width and height back from this header line.
			fout.write(new StringBuffer().append("<xml version='").append(fin.version)
					.append(" fcount='").append(fin.fcount)
					.append(" rate:").append(fin.rate)
					.append("'width='").append(fin.bounds.width)
					.append("' height='").append(fin.bounds.height)
					.append("'>").append("\r\n").toString().getBytes());

			FToken t;
			// write tokens up to and including END (tag 0)
			while((t=fin.next()).tag!=0){
   		  fout.write(t.toXml().getBytes());
   		  fout.write('\r');
   		  fout.write('\n');
			}
   		fout.write(t.toXml().getBytes());
   		fout.write('\r');
   		fout.write('\n');
			fout.write("</xml>\n".getBytes());

   		fout.close();
		fin.close();		
	}
	public static void saveXmlAsSwf(String source, String target) throws IOException{
			LineNumberReader in = new LineNumberReader(new FileReader(source));			
			FFileOutputStream fout = new FFileOutputStream(target);

			String hdr = in.readLine();
			
			// Takes the text between "width='" and the next quote.
			int ws = hdr.indexOf("width='");
			int w = Integer.parseInt(hdr.substring(ws+7,hdr.indexOf('\'',ws+7)));
			ws = hdr.indexOf("height='");
			int h = Integer.parseInt(hdr.substring(ws+8,hdr.indexOf('\'',ws+8)));
			// The other header values in the text are not used here.
			fout.open(w,h,16,1);

			String tk;
			while((tk= in.readLine())!=null){
				// The closing line and blank lines are skipped.
				if (!tk.startsWith("</xml>") && tk.length()>0){
	   		  FToken f = FToken.fromXml(tk);
					f.writeTo(fout);
				}
			}
   			fout.close();
			in.close();
			
	}
}
