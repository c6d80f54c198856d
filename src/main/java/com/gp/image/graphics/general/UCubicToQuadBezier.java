/*
 * Splits a cubic Bezier into quadratic pieces and hands each piece's control and end points to a
 * QuadConsumer in order from start to end. The number of pieces grows with the cube root of the
 * cubic's third-order coefficient. Each piece passes through the cubic at its two ends and at its
 * parameter midpoint. ain is a window demo that draws a cubic and its quadratic pieces.
 */
package com.gp.image.graphics.general;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.QuadCurve2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class UCubicToQuadBezier {

  // Approximates a cubic Bezier curve by a sequence of quadratic segments
  public static void toQuadratic(QuadConsumer consumer, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
    float tolerance = 0.5f;
    
    // ddx and ddy are the t-cubed coefficients of the curve, the same as a in xAt and yAt.
    float ddx = -x0 + 3*x1 - 3*x2 + x3;
    float ddy = -y0 + 3*y1 - 3*y2 + y3;
    // Piece count is the cube root of |(ddx, ddy)| / 10 at tolerance 0.5, and never below 1; e.g.
    // magnitude 270 gives 27, whose cube root gives 3 pieces.
    int segments = Math.max(1, (int)Math.ceil(Math.pow(Math.sqrt(ddx*ddx + ddy*ddy) / (20*tolerance), 0.333333)));
    // dt is half of one piece's span in t, so the k-th end is t = 2k*dt and its midpoint is t -
    // dt; the last end lands on t = 1.
    float dt = 1 / (segments * 2f);
    float prevX = x0;
    float prevY = y0;
    
    for (int k = 1; k <= segments; ++k) {
      float t = k * 2f * dt;
      float xAt = xAt(t, x0, x1, x2, x3);
      float yAt = yAt(t, y0, y1, y2, y3);
      float cxAt = xAt(t - dt, x0, x1, x2, x3);
      float cyAt = yAt(t - dt, y0, y1, y2, y3);
      
      // A quadratic meets (P0 + 2C + P2)/4 at t = 1/2, so solving for C with the cubic's midpoint
      // M gives C = (4M - P0 - P2)/2.
      float cx = (4 * cxAt - prevX - xAt) / 2;
      float cy = (4 * cyAt - prevY - yAt) / 2;
      prevX = xAt;
      prevY = yAt;

      consumer.quadratic(cx, cy, xAt, yAt);
    }
  }
  
  /**
   * Evaluates the cubic in power form with Horner's rule; a, b, c, d are the Bernstein control
   * points regrouped by powers of t.
   */
  public final static float xAt(float t, float p0, float p1, float p2, float p3) {
    float a = -p0 + 3f * p1 - 3f * p2 + p3;
    float b = 3f * p0 - 6f * p1 + 3f * p2;
    float c = -3f * p0 + 3f * p1;
    float d = p0;
    return ((a * t + b) * t + c) * t + d;
  }

  /**
   * Same formula as xAt; only the coordinates passed in differ.
   */
  public final static float yAt(float t, float p0, float p1, float p2, float p3) {
    float a = -p0 + 3f * p1 - 3f * p2 + p3;
    float b = 3f * p0 - 6f * p1 + 3f * p2;
    float c = -3f * p0 + 3f * p1;
    float d = p0;
    return ((a * t + b) * t + c) * t + d;
  }
  
  public interface QuadConsumer {
    void quadratic(float cx, float cy, float x, float y);
  }
  
  /**
   * Opens a frame that draws a cubic in black and overlays its quadratic pieces in alternating red
   * and green; with shift at 0 the translate calls leave the drawing unmoved.
   */
  public static void ain(String pArgs[]) {
    JFrame frame = new JFrame();
    frame.setSize(300, 300);
    frame.setContentPane(new JPanel() {
      public void paintComponent(Graphics pG) {
        Graphics2D g = (Graphics2D)pG;
        pG.setColor(Color.white);
        pG.fillRect(0,0,getWidth(), getHeight());
  
        pG.setColor(Color.black);
        int offset = 30;
        
        final CubicCurve2D cubic = new CubicCurve2D.Float(
            0, 0 + offset, 
            220, 10 + offset, 
            5, 330 + offset, 
            400, 300 + offset); 
        g.draw(cubic);
        
        int shift = 0;
        
        pG.setColor(Color.red);
        g.translate(0, shift);
        toQuadratic(new QuadConsumer() {
          int segment = 0;
          // The consumer is given only the control and end points, so it keeps the previous end as
          // the next piece's start.
          float x0 = (float)cubic.getX1(); 
          float y0 = (float)cubic.getY1();
          public void quadratic(float cx, float cy, float x, float y) {
            QuadCurve2D.Float curve = new QuadCurve2D.Float(x0, y0, cx, cy, x, y);
            g.setColor(segment++%2 == 1 ? Color.green : Color.red);
            g.draw(curve);
            x0 = x; y0 = y;
            
          }
        },
            (float)cubic.getX1(), (float)cubic.getY1(), 
            (float)cubic.getCtrlX1(), (float)cubic.getCtrlY1(), 
            (float)cubic.getCtrlX2(), (float)cubic.getCtrlY2(), 
            (float)cubic.getX2(), (float)cubic.getY2());
        g.translate(0, -shift);
      }
    });
    frame.show();
  }
}
