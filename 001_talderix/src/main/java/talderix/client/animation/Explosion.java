package talderix.client.animation;

import talderix.client.Position;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The explosion shown where a piece was destroyed. It plays once and is then done.
 */
public class Explosion extends AnimatedPiece {

     /** Frame size in pixels */
     static final int SIZE = 24;

     /** Milliseconds each frame is shown */
     static final int FRAME_DELAY = 150;

     public Explosion(int handle,
			   Position p,
			   String name,
			   String type,
			   Animator animator) {
	  super(handle, p, name, type, createFrames(), FRAME_DELAY, false, animator);
     }

     /**
      * A growing fireball that turns to smoke: yellow, orange and red discs, then a grey one.
      */
     static Image[] createFrames() {
	  Color[] colors = { Color.yellow, Color.orange, Color.red, Color.darkGray };
	  Image[] frames = new Image[colors.length];
	  for(int i = 0; i < frames.length; i++) {
	      BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
	      Graphics g = img.getGraphics();
	      int d = SIZE * (i + 1) / colors.length;
	      g.setColor(colors[i]);
	      g.fillOval((SIZE - d) / 2, (SIZE - d) / 2, d, d);
	      g.dispose();
	      frames[i] = img;
	  }
	  return frames;
     }
}
