/*
 * Hierarchical state machine that keeps a VoipManager alive for a Service and stops the service
 * once the session lapses. start moves from the default state into StartState, which creates and
 * binds the manager and passes straight to WatchState. WatchState checks every 60 seconds that the
 * manager is connected and online; otherwise StopState unbinds it and, unless a start or register
 * arrives within three seconds, ExitState halts the machine and onQuitting calls stopSelf. The
 * constructor starts the machine, so it runs from construction on.
 */
package net.ot24.voip;

import android.app.Service;
import android.os.Message;

import net.ot24.util.State;
import net.ot24.util.StateMachine;

final class OnlineStateMachine extends StateMachine
{
    DefaultState defaultState = new DefaultState();
    StartState startState = new StartState();
	WatchState watchState = new WatchState();
	StopState stopState = new StopState();
	ExitState exitState = new ExitState();

    void logInfo(String msg)
    {
        VoipLog.logDebug("OnlineFsm", msg);
    }

    void logEvent(String who, String msg)
    {
		VoipLog.logDebug("OnlineFsm", who + ":" + msg);
	}

	void logError(String who, String msg)
	{
		VoipLog.logError("OnlineFsm", who + ":" + msg);
	}

    Service service = null;
    
	public OnlineStateMachine(Service service)
    {
        super("OnlineFsm");

        this.service = service;
		
		// Parent links: start and stop sit under default, watch under start, exit under stop.
		addState(defaultState);
		addState(startState, defaultState);
		addState(watchState, startState);
		addState(stopState, defaultState);
		addState(exitState, stopState);
		
        setInitialState(defaultState);
        startMachine();
    }
    
	/** -------------------- INTERFACE ----------------------- */
	
    public void start()
    {
        logInfo("start");

        sendMessage(MSG_START);
    }

    public void register()
    {
        logInfo("register");

        sendMessage(MSG_REGISTER);
    }
	
	/**
	 * Within this class, MSG_CHECK is posted only by WatchState and MSG_STOP only by StopState,
	 * both as delayed timers.
	 */
	static final int MSG_START = 1;
	static final int MSG_EXIT = 2;
	static final int MSG_REGISTER = 3;
	static final int MSG_CHECK = 4;
	static final int MSG_STOP = 5;

	/** -------------------- MANAGER ------------------------- */
	VoipManager manager = null;
	
	void createManager()
	{
		// resumeSession is sent right after bind; the manager holds the request until the service
		// connects and then replays it.
		manager = new VoipManager(service);
		manager.bind();	
		manager.resumeSession();
	}
	
	void destroyManager()
	{
		if (manager!=null)
		{
			manager.unbind();
			manager = null;
		}
	}
	
	void refreshRegistration()
	{
		if (null!=manager)
			manager.register();
	}

    /** ------------------ STATES ----------------------------- */

    /**
     * default state
     */
    class DefaultState extends State
    {
        @Override
        public void enter()
        {
            logEvent("DefaultState", "enter");
        }

        @Override
        public boolean processMessage(Message msg)
        {
            logEvent("DefaultState", "processMessage:" + msg);
			switch(msg.what)
			{
				case MSG_START:
					transitionTo(startState);
					break;
				// A register before any start is accepted but ignored; it does not start the
				// machine.
				case MSG_REGISTER:
					break;
				case MSG_EXIT:
					transitionTo(stopState);
					break;
				default:
					logError("DefaultState", "Error! unhandled message" + msg);
					return false;
			}
            return true;
        }

        @Override
        public void exit()
        {
            logEvent("DefaultState", "exit");
        }
    }

	/**
	 * start state
	 */
    class StartState extends State
    {

        @Override
        public void enter()
        {
            logEvent("StartState", "enter");
			// The manager is built on entry and the machine moves on to WatchState at once.
			createManager();
			transitionTo(watchState);
        }

        @Override
        public boolean processMessage(Message msg)
        {
            logEvent("StartState", "processMessage:" + msg);
			boolean ret = false;
			
			switch(msg.what)
			{
				case MSG_START:
				case MSG_CHECK:
				case MSG_REGISTER:
					break;
				default:
					logError("StartState", "Error! unhandled message" + msg);
					return ret;
			}
			
            return true;
        }

        @Override
        public void exit()
        {
            logEvent("StartState", "exit");
        }
    }

	/**
	 * stop state
	 */
    class StopState extends State
    {
        @Override
        public void enter()
        {
            logEvent("StopState", "enter");
			// The manager is unbound first; MSG_STOP fires after 3000 ms and leads to ExitState,
			// unless a start or register arrives meanwhile and returns to StartState, which builds
			// a new manager.
			destroyManager();
			
			sendMessageDelayed(MSG_STOP, 3000L);
        }

        @Override
        public boolean processMessage(Message msg)
        {
            logEvent("StopState", "processMessage:" + msg);
			switch(msg.what)
			{
				case MSG_START:
				case MSG_REGISTER:
					transitionTo(startState);
					break;
				case MSG_EXIT:
					break;
				case MSG_STOP:
					transitionTo(exitState);
					break;
				default:
					logError("StopState", "Error! unhandled message" + msg);
					return false;
			}
            return true;
        }

        @Override
        public void exit()
        {
            logEvent("StopState", "exit");
			// Cancels the pending delayed stop, so going back to StartState does not later trigger
			// an exit.
			removeMessages(MSG_STOP);
        }
    }
	
	/**
	 * watch state, checks the manager periodically
	 */
	class WatchState extends State
	{
		@Override
		public void enter()
		{
			logEvent("WatchState", "enter");
			scheduleCheck();
		}
		
		void scheduleCheck()
		{
			// 60000 ms between checks; each passing check schedules the next.
			sendMessageDelayed(MSG_CHECK, 60000L);
		}
		
		@Override
        public boolean processMessage(Message msg)
        {
            logEvent("WatchState", "processMessage:" + msg);

			switch(msg.what)
			{
				case MSG_START:
					// A repeated start re-registers the existing manager instead of creating a new
					// one.
					refreshRegistration();
					scheduleCheck();
					break;
				case MSG_CHECK:
					// If the manager is absent, the service is not bound, or no session is
					// running, the watch ends in StopState.
					if (isManagerReady())
						scheduleCheck();
					else
						transitionTo(stopState);
					break;
				case MSG_REGISTER:
					refreshRegistration();
					break;
				default:
					logError("WatchState", "Error! unhandled message" + msg);
					return false;
			}
            return true;
        }
		
		boolean isManagerReady()
		{
			return null!=manager && manager.isConnected() && manager.isOnline();
		}

        @Override
        public void exit()
        {
            logEvent("WatchState", "exit");
			// Removes the pending check so it cannot fire after watching has ended.
			removeMessages(MSG_CHECK);
        }
	}
	
	/**
	 * exit state
	 */
	class ExitState extends State
	{
		@Override
		public void enter()
		{
			logEvent("ExitState", "enter");
			// Halting is requested on entry; onHalting then quits the machine.
			transitionToHaltingState();
		}
		
		@Override
		public boolean processMessage(Message msg)
		{
			logEvent("ExitState", "processMessage:" + msg);
			// Every message is accepted and ignored while exiting.
			return true;
		}
		
		@Override
		public void exit()
		{
			logEvent("ExitState", "exit");
		}
	}

	// OVERRIDES
	
	@Override
	protected void onHalting()
	{
		logInfo("onHalting");
		quit();
	}
	
	@Override
	protected void onQuitting()
	{
		logInfo("onQuitting");
		// Stopping the owning Service is the final step of the exit path, reached through
		// onHalting's quit.
		service.stopSelf();
	}
}
