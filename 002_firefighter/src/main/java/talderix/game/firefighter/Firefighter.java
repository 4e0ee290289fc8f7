package talderix.game.firefighter;

import talderix.server.core.Unit;

/**
 * 
 * Dummy class for unit. This is necessary since the system will look for class
 * files based on the configuration supplied to the geMAS server. An actual
 * implementation of this class might be beneficial in order to derive role
 * specific classes.
 * 
 */
public class Firefighter extends Unit {

}
