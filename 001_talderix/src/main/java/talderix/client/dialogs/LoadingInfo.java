package talderix.client.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Modal window with a progress bar, shown while the map loads on another thread.
 * display blocks until that thread calls hide.
 */
public class LoadingInfo {

     private static JDialog dialog = null;

     private static JProgressBar progress = null;

     /**
      * Set by hide. If it is already set when display is called, display returns at once.
      */
     private static boolean done = false;

     /**
      * Shows @param text over @param parent and returns once hide has been called.
      */
     public static void display(String text, Frame parent) {
	  final JDialog d;
	  synchronized(LoadingInfo.class) {
	      if(done) {
		  done = false;
		  return;
	      }
	      d = new JDialog(parent, "Loading", true);
	      progress = new JProgressBar(0, 100);
	      dialog = d;
	  }

	  JPanel panel = new JPanel();
	  panel.setLayout(new BorderLayout(0, 10));
	  panel.add(new JLabel(text), BorderLayout.NORTH);
	  panel.add(progress, BorderLayout.CENTER);
	  panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	  d.getContentPane().add(panel, BorderLayout.CENTER);
	  d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	  // A hide that came while the window was opening closes it now.
	  d.addWindowListener(new WindowAdapter() {
		  public void windowOpened(WindowEvent e) {
		      if(isDone()) d.setVisible(false);
		  }
	      });
	  d.pack();
	  d.setLocationRelativeTo(parent);
	  // Modal: blocks until hidden.
	  d.setVisible(true);
	  d.dispose();

	  synchronized(LoadingInfo.class) {
	      dialog = null;
	      progress = null;
	      done = false;
	  }
     }

     /**
      * Ends display; called by the loading thread when it is done.
      */
     public static void hide() {
	  final JDialog d;
	  synchronized(LoadingInfo.class) {
	      done = true;
	      d = dialog;
	  }
	  if(d != null) {
	      SwingUtilities.invokeLater(new Runnable() {
		      public void run() {
			  if(d.isVisible()) d.setVisible(false);
		      }
		  });
	  }
     }

     /**
      * Sets the progress shown, @param fraction from 0 to 1. Does nothing when no window is shown.
      */
     public static void update(double fraction) {
	  JProgressBar p;
	  synchronized(LoadingInfo.class) { p = progress; }
	  if(p != null) p.setValue((int)(fraction * 100));
     }

     private static synchronized boolean isDone() {
	  return done;
     }
}
