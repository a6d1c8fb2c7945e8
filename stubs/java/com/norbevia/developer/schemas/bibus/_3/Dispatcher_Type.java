// Stand-in for the vendor BI-bus SDK data type Dispatcher_Type: a dispatcher: its path, id and running state.
package com.norbevia.developer.schemas.bibus._3;

public class Dispatcher_Type extends BaseClass {
	private AnyURIProp dispatcherPath;
	private GuidProp dispatcherID;
	private RunningStateEnumProp runningState;

	public Dispatcher_Type() {
	}

	public AnyURIProp getDispatcherPath() {
		return dispatcherPath;
	}

	public void setDispatcherPath(AnyURIProp dispatcherPath) {
		this.dispatcherPath = dispatcherPath;
	}

	public GuidProp getDispatcherID() {
		return dispatcherID;
	}

	public void setDispatcherID(GuidProp dispatcherID) {
		this.dispatcherID = dispatcherID;
	}

	public RunningStateEnumProp getRunningState() {
		return runningState;
	}

	public void setRunningState(RunningStateEnumProp runningState) {
		this.runningState = runningState;
	}
}
