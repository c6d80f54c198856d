/*
 * Lays out popup text as a grid, with tabs splitting columns and newlines splitting rows. It
 * measures each column's width and the overall size, then either paints the grid through
 * MxGraphics or writes it as a hidden HTML table with inline CSS. layout fills the shared char
 * buffer, length, column widths and size that draw, table and the getters read, so it must run
 * before any of them.
 */
package com.gp.client.graphics;

import com.gp.api.styles.MxPopupStyle;
import com.gp.api.styles.MxWidgetStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * View for popup layout.
 */
public final class MxPopup{
    private MxWidgetStyle style;
    private char[] chars;
    private int length;
    private int[] tabs = new int[32];
    private int width;
    private int height;


    public MxPopup(MxWidgetStyle style){
        setStyle(style);
    }

    public void setStyle(MxWidgetStyle style){
        this.style = style;
    }


    public void layout(FontMetrics f, String text){
        // The buffer is reused unless it lacks one spare slot for the closing newline added below.
        if(chars == null || text.length() > chars.length-1) chars = new char[text.length() + 1];
        length = text.length();
        // Empty text leaves width and height from the previous layout unchanged; draw then paints
        // nothing.
        if(length==0){
            return;
        }
        text.getChars(0,length, chars, 0);
        // The added newline ends the last row, so the loop below closes it like any other row.
        chars[length] = '\n';


        int columnCount = 0; //max columns in one row
        int rowCount = 0;
        // Widths are kept as running maxima, so they must start from zero on each layout.
        for(int u=0; u < tabs.length; u++){
            tabs[u] = 0;
        }
        for(int c=0, last=0, i=0; i <= length; i++){
            if(chars[i] == '\t' || chars[i]=='\n'){
                // A column's width is its widest cell plus 8 pixels. With cells "ab"|"c" and
                // "xyz", measured 12, 6 and 18 pixels, tabs[0] = max(20, 26) = 26 and tabs[1] =
                // 14. A row may hold at most 32 columns, the size of tabs.
                tabs[c] = Math.max(tabs[c],f.charsWidth(chars, last, i-last) + 8);
                last = i + 1;
                if(chars[i] == '\n'){
                    rowCount++;
                    columnCount = Math.max(c+1, columnCount);
                    c = 0;
                }else c++;
            }
        }
        // Text ending in '\n' counts one extra empty row, because the added newline closes it.
        height = rowCount * f.getHeight();
        width = 0;
        for(int w=0; w < columnCount; w++) width += tabs[w];
        width += style.popup.decoration.left() + style.popup.decoration.right();
        height += style.popup.decoration.top() + style.popup.decoration.bottom();
    }


    public void draw(MxGraphics g, int x, int y){
        if(length==0) return;
        g.setFont(style.getPopupFont());
        int h = g.getFontMetrics().getHeight();
        // The box uses the size from layout, so layout's FontMetrics should come from the same
        // popup font set here.
        style.popup.decoration.paint(g, x, y, width, height,
                          style.popup.foreground, style.popup.background);
        // The first cell starts one pixel inside the left decoration, and ry is the baseline, one
        // ascent below the top decoration.
        for(int c=0, last=0, rx=x+1+style.popup.decoration.left(),
                ry=y + g.getFontMetrics().getAscent() + style.popup.decoration.top(),
                i=0; i <= length; i++){
            if(chars[i]=='\t'){
                if(i != last){
                    g.drawChars(chars, last, i - last, rx, ry, style.popup.foreground);
                }
                // Every cell advances by its column's full width, even when it is empty, so
                // columns line up across rows.
                rx += tabs[c++];
                last = i + 1;
            }else if(chars[i]=='\n'){
                if(i != last){
                    g.drawChars(chars, last, i - last, rx, ry, style.popup.foreground);
                }
                last = i+1;
                // Rows after the first begin at the same decoration-based start as the first row.
                rx = x + 1 + style.popup.decoration.left();
                ry+=h;
                c=0;
            }
        }
    }



    public int getHeight(){
        // Extra margins of 6 and 4 pixels are added on top of the decoration insets counted in
        // layout.
        return height + 6;
    }


    public int getWidth(){
        return width + 4;
    }


    public MxPopupStyle.Popup getShowOn(){
        return style.popup.showOn;
    }


    public Font getFont(){
        return style.getPopupFont();
    }



    /************************************************
     *
     *         HTML
     *
     *
     ************************************************/
    public void table(StringBuffer sb, char[] name){
        int c  = 0;
        sb.append("<table cellpadding='0' cellspacing='1' ");
        sb.append("style='");
        css(sb);
        sb.append("'");
        sb.append(" name='").append(name).append("' id='").append(name).append('\'');
        sb.append('>');
        // c is the column within the current row, and <tr> opens when the row's first tab is
        // reached.
        for(int last=0, i=0; i <= length; i++){
            if(chars[i] == '\t'){
                if(c==0) sb.append("<tr>");
                td(sb, chars, last, i - last, tabs[c]);
                c++;
                last = i + 1;
            }else if(chars[i]=='\n'){
                // The newline closes the row's last cell, using that column's measured width.
                td(sb, chars, last, i - last, tabs[c]);
                last = i+1;
                c = 0;
                sb.append("</tr>");
            }

        }
        sb.append("</table>\n");
    }


    private void td(StringBuffer sb, char[] chars, int last, int l, int tw){
        // A width attribute is written only for columns measured as wider than zero.
        if(tw > 0) sb.append("<td width='").append(tw).append("'>"); else sb.append("<td>");
        if(l==0){
            // An empty cell gets a non-breaking space so it keeps its height in HTML.
            sb.append("&nbsp;");
        }else{
            for(int k=0; k < l; k++){
                sb.append(chars[k + last]);
            }
        }
        sb.append("</td>");
    }


    private void css(StringBuffer sb){
        sb.append("visibility: hidden;display: none; position:absolute;");
        sb.append("font-family: ").append(style.getPopupFont().getFamily()).append(';');
        sb.append("font-size: ").append(style.getPopupFont().getSize()).append("px;");
        if(style.getPopupFont().isBold())   sb.append(" font-weight:700;");
        if(style.getPopupFont().isItalic()) sb.append(" font-style:italic;");
        sb.append("background:"); color(sb, style.popup.background); sb.append(';');
        sb.append("color:"); color(sb, style.popup.foreground); sb.append(';');
        // Decoration values outside 0 to 3 add no border rule, only the closing ';'.
        switch(style.popup.decoration.value()){
        case 0:
            sb.append("border: none");
            break;

        case 1:
            sb.append("border:1px solid ");
            color(sb, style.popup.foreground);
            break;

        case 2:
            sb.append("border:2px ridge");
            break;

        case 3:
            sb.append("border:1px solid ");
            color(sb, style.popup.foreground);
            // Adds a gray shadow at 135 degrees through a legacy proprietary browser filter.
            sb.append(";filter: progid:DXImageTransform.Microsoft.Shadow(color=gray,direction=135)");
            break;
        }
        sb.append(';');
    }

    /**
     * Writes #RRGGBB, two uppercase hex digits per channel; red 200 splits into 12 and 8 and gives
     * "C8".
     */
    private static final void color(StringBuffer sb, Color color){
        sb.append('#');
        hex(sb, color.getRed());
        hex(sb, color.getGreen());
        hex(sb, color.getBlue());
    }

    private static final void hex(StringBuffer sb, int c){
        sb.append(hex1(c >> 4 & 15));
        sb.append(hex1(c & 15));
    }

    private static final char hex1(int c){
        // c must be 0..15; 48 is ASCII '0' and 65 is 'A', so 11 maps to 'B'.
        return (char)(c >= 10 ? 65 + c - 10 : 48 + c);
    }
}
