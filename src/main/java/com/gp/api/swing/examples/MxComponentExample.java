package com.gp.api.swing.examples;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.swing.MxComponent;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows an MxComponent in a frame, with the style and the model read from the XML files named on the
 * command line: java com.gp.api.swing.examples.MxComponentExample style.xml model.xml
 */
public class MxComponentExample {
    public static void main(String[] args) throws Exception {
        // args[0] is the style file and args[1] the model file, both read as UTF-8. A read failure
        // ends main before any window is built.
        String style = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        String model = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
        // The component and the frame are built on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            MxComponent chart = newChart(style, model);
            JFrame frame = new JFrame(args[0] + " - " + args[1]);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(chart);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
    }

    /**
     * A chart component with the given style and model XML.
     */
    static MxComponent newChart(String style, String model) {
        MxComponent chart = new MxComponent();
        chart.setStyle(MxWidgetStyle.read(style, null));
        // The component's current model makes the new model from the XML.
        chart.setModel(chart.getModel().newInstance(model, null));
        return chart;
    }
}
