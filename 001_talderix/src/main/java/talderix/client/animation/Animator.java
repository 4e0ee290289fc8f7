package talderix.client.animation;

/**
 * Shows the animations of AnimatedPieces.
 */
public interface Animator {
     /** Called each time @param animation moves to a new frame */
     public void repaintAnimation(AnimatedPiece animation);
     /** Called once @param animation has shown its last frame */
     public void animationDone(AnimatedPiece animation);
}
