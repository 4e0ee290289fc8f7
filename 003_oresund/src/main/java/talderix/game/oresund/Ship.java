/*
 * Declares a unit type that adds nothing to Unit.
 */
package talderix.game.oresund;

import talderix.server.core.Unit;

public class Ship extends Unit {

}
