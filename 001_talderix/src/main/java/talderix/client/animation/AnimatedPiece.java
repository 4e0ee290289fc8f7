package talderix.client.animation;

import talderix.client.Piece;
import talderix.client.Position;

import java.awt.Image;

public class AnimatedPiece extends Piece {
     Image[] frames;
     int delayBetweenFrames;
     boolean repeat;
     int currentFrame;
     Animator animator;
     Thread animationThread;

     public AnimatedPiece(int id,
			  Position p,
			  String name,
			  String type,
			  Image[] frames,
			  int frameDelay,
			  boolean repeat,
			  Animator animator) {
	  super(id, p, name, type);
	  this.frames = frames;
	  this.delayBetweenFrames = frameDelay;
	  this.repeat = repeat;
	  this.animator = animator;

	  animationThread = new Thread("Thread that drives an animation") {
	      public void run() {
		  // Each pass repaints the current frame, waits, then advances. The loop ends only once
		  // stopAnimation puts currentFrame at frames.length, so with repeat set it runs until
		  // stopAnimation is called.
		  while(currentFrame < AnimatedPiece.this.frames.length) {
		      // Tell the animator to repaint us:
		      AnimatedPiece.this.animator.repaintAnimation(AnimatedPiece.this);

		      // Sleep a given number of milliseconds:
		      try { Thread.sleep(delayBetweenFrames); }
		      catch(Exception e) {};

		      // Move to the next frame:
		      currentFrame++;

		      // Finished the last frame in the sequence?
		      if (currentFrame == AnimatedPiece.this.frames.length) {
			  // Repeat?
			  if(AnimatedPiece.this.repeat) currentFrame = 0;
			  // No:
			  else stopAnimation();
		      }
		  } // End outer while
	      }
	  };
     }

     // Overridden:
     public Image getSymbol() {
	  // The animation thread changes currentFrame, so it is read once.
	  int frame = currentFrame;
	  // Finished? Display the last frame.
	  if(frame >= frames.length) {
	      // After the sequence ends the last frame stays on screen. frames must hold at least one
	      // image, or this index is -1.
	      return frames[frames.length - 1];
	  }

	  return frames[frame];
     }

     /**
      * A Thread can be started only once. A second call throws IllegalThreadStateException.
      */
     public void startAnimation() {
	  currentFrame = 0;
	  animationThread.start();
     }

     /**
      * This also runs on the animation thread once a non-repeating sequence ends, so animationDone
      * is called from that thread.
      */
     public void stopAnimation() {
	  repeat = false;
	  currentFrame = frames.length; // Go to the end of the sequence.
	  animator.animationDone(this);
     }
}
