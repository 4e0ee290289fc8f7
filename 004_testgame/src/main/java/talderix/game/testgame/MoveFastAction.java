/*
 * Each checkpoint only requeues the action 5 time units later without changing the unit.
 */
package talderix.game.testgame;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnRequeue;

public class MoveFastAction extends Action {
    @Override
    public ActionReturn checkPoint()
    {
        return (new ActionReturnRequeue(5));
    }
}
