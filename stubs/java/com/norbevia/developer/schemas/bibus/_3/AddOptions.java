// Stand-in for the vendor BI-bus SDK data type AddOptions: options of an add call.
package com.norbevia.developer.schemas.bibus._3;

public class AddOptions implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private UpdateActionEnum updateAction;

	public AddOptions() {
	}

	public UpdateActionEnum getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(UpdateActionEnum updateAction) {
		this.updateAction = updateAction;
	}
}
