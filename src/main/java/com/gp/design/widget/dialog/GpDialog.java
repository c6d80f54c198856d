package com.gp.design.widget.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog around a component.
 */
public class GpDialog {
    /**
     * Shows the content in a modal, resizable dialog of at least 600 x 400 and returns when the dialog is
     * closed (the content may close it with its window's dispose).
     *
     * @param owner Component whose window owns the dialog, or null
     * @param content Component shown in the dialog
     * @param title Title of the dialog
     * @param marginX Left and right margin around the content
     * @param marginY Top and bottom margin around the content
     */
    public static void Open(Component owner, JComponent content, String title, int marginX, int marginY) {
        // The owner itself if it is a window, else its enclosing window. A null owner gives a
        // dialog without an owner.
        Window window = (owner == null || owner instanceof Window) ? (Window)owner : SwingUtilities.getWindowAncestor(owner);
        // Application modality makes setVisible block until the dialog is disposed.
        JDialog dialog = new JDialog(window, title, Dialog.ModalityType.APPLICATION_MODAL);
        // Closing the window frame disposes the dialog, so the call returns just as it does when
        // the content disposes it.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(marginY, marginX, marginY, marginX));
        pane.add(content);
        dialog.setContentPane(pane);
        dialog.pack();
        // pack gives the preferred size first, and the minimum of 600 by 400 is applied
        // afterwards.
        dialog.setSize(Math.max(dialog.getWidth(), 600), Math.max(dialog.getHeight(), 400));
        // With a null owner the dialog is centred on the screen.
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
