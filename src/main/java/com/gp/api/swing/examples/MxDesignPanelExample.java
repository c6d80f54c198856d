/*
 * Reads the style and model XML files named by the two arguments into strings, then on the event
 * thread builds the chart with MxComponentExample.newChart, wraps it in an MxDesignPanel and shows
 * that in a frame. A Chart menu's Gallery item calls showGallery on the panel.
 */
package com.gp.api.swing.examples;

import com.gp.api.swing.MxComponent;
import com.gp.api.swing.designer.MxDesignPanel;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Shows an MxDesignPanel on a chart whose style and model are read from the XML files named on the
 * command line: java com.gp.api.swing.examples.MxDesignPanelExample style.xml model.xml
 */
public class MxDesignPanelExample {
    public static void main(String[] args) throws Exception {
        String style = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        String model = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
        // The files are read before this, on the main thread, so a missing file ends main with its
        // exception before any window is built.
        SwingUtilities.invokeLater(() -> {
            MxComponent chart = MxComponentExample.newChart(style, model);
            MxDesignPanel designer = new MxDesignPanel(chart);
            designer.setWidget(chart.widget, 560, 380);
            JMenu menu = new JMenu("Chart");
            JMenuItem gallery = menu.add("Gallery...");
            gallery.addActionListener(e -> designer.showGallery());
            JMenuBar bar = new JMenuBar();
            bar.add(menu);
            JFrame frame = new JFrame(args[0] + " - " + args[1]);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setJMenuBar(bar);
            frame.getContentPane().add(designer);
            frame.setSize(1000, 500);
            frame.setVisible(true);
        });
    }
}
