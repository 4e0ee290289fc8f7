/*
 * Runs one cell of a fire-spreading automaton with states 1 unburned, 2 burning and 3 burned, and
 * each state has its own colour. An unburned cell ignites from a FIRE event or from a burning
 * neighbour seen in update. A burning cell keeps queuing FIRE updates for itself and its unburned
 * neighbours until a random roll burns it out.
 */
package talderix.game.testgame;

import talderix.server.automaton.Automaton;
import talderix.server.automaton.AutomatonEvent;
import talderix.server.automaton.AutomatonReturn;
import talderix.server.automaton.AutomatonReturnNoAction;
import talderix.server.automaton.AutomatonReturnQueueSelective;
import talderix.server.automaton.AutomatonReturnQueueSelfAndNeighbours;
import talderix.server.core.UnitEvent;

public class AutomatonImpl extends Automaton{
	static final String FIRE = "FIRE";

	@Override
	public UnitEvent getUnitEventForCurrentState(String name) {
		// Only a burning cell gives units an event, a FIRE with factor 10; the name argument is
		// not read.
		if (this.getState() == 2)
		{
			return (new UnitEvent(FIRE, 10));
		}

		return null;
	}
	
	@Override
	public void initialize(int state) {
		super.initialize(state);
		// The colour follows the state.
		setColor(state);
	}
	
	@Override	
	public AutomatonReturn update (int[][] neighbourStates) 
	{
		switch (getState())
		{
		case 1:
			// The 3x3 scan includes the cell's own entry. Self and neighbours are queued even when
			// the 75% roll fails, so an unburned cell next to fire gets another chance later.
			if (checkNeighbourstatesForState(neighbourStates, 2))
			{
				if(Math.random() < 0.75)
				{
					setState(2);
					setColor(2);
				}
				return (new AutomatonReturnQueueSelfAndNeighbours(60, 60, new UnitEvent(FIRE, 10)));
			}
			break;
                        case 2:
			// On each update a burning cell has a 90% chance to keep spreading and a 10% chance to
			// become burned, which returns no action.
			if (Math.random() > 0.1)
				return (fireReturn(neighbourStates));
			else
			{
				setState(3);
				setColor(3);
			}
			break;
		}
		return new AutomatonReturnNoAction();
	}
	
	
	@Override
	public AutomatonReturn handleEvent(AutomatonEvent event)
	{
		switch (event.getEventName())
		{
		case FIRE:
			if (getState() == 1)
			{
				setColor(2);
				this.setState(2);
				return (new AutomatonReturnQueueSelfAndNeighbours(90, 60, new UnitEvent(FIRE, 10)));
			}
			break;
		}
		
		return (new AutomatonReturnNoAction());
	}
	
	private void setColor(int state)
	{
		switch(state)
		{
		case 1: //unburned
			setCurrentColor(10, 170, 10);
			break;
		case 2: //burning
			setCurrentColor(250, 90, 0);
			break;
		case 3: //burned
			setCurrentColor(20, 45, 20);
			break;
		case 4:
			setCurrentColor(180, 180, 180);
			break;
		case 5:
			setCurrentColor(120, 100, 75);
			break;
		case 6:
			setCurrentColor(30, 30, 200);
			break;
		default:
			setCurrentColor(200, 0, 0);
		}
	}
	
	private AutomatonReturn fireReturn(int[][] neighbourStates) {
		// Unburned neighbours get a random delay between 30 and 90, and all other cells get -1;
		// the centre is then set to a delay between 45 and 105 whatever its state.
		double[][] delays = new double[3][3];
		for (int i=0; i<3; i++)
		{
			for (int j=0; j<3; j++)
			{
				if (neighbourStates[i][j] == 1)
					delays[i][j] = 30+Math.random()*60.0;
				else
					delays[i][j] = -1;
			}
		}
		delays[1][1] = 45+Math.random()*60.0;
		return new AutomatonReturnQueueSelective(delays, new UnitEvent(FIRE, 10));
	}
	
	private boolean checkNeighbourstatesForState(int[][] neighbourStates, int state)
	{
		for (int i=0; i<3; i++)
		{
			for (int j=0; j<3; j++)
			{
				if (neighbourStates[i][j] == state)
					return true;
			}
		}
		return false;
	}
}
