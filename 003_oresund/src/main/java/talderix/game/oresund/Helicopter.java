package talderix.game.oresund;

import talderix.server.core.Unit;

/**
 * Declares a unit type that adds nothing to Unit.
 */
public class Helicopter extends Unit {

}
