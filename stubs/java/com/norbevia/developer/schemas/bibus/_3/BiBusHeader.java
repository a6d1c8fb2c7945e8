// Stand-in for the vendor BI-bus SDK data type BiBusHeader: the BI-bus SOAP header: security, tracking, session, routing and user preferences.
package com.norbevia.developer.schemas.bibus._3;

/**
 * Unlike a bean made by Axis WSDL2Java, which overrides equals and hashCode to compare every
 * field, this stub keeps Object identity, so two headers with equal fields are not equal.
 */
public class BiBusHeader implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String CAF;
	private CAM CAM;
	private CAMProtect CAMProtect;
	private Tracking tracking;
	private HdrSession hdrSession;
	private RoutingInfo routing;
	private DispatcherTransportVar[] dispatcherTransportVars;
	private String providers;
	private UserPreferenceVar[] userPreferenceVars;
	private UserCapabilityCache userCapabilityCache;

	public BiBusHeader() {
	}

	public String getCAF() {
		return CAF;
	}

	public void setCAF(String CAF) {
		this.CAF = CAF;
	}

	public CAM getCAM() {
		return CAM;
	}

	public void setCAM(CAM CAM) {
		this.CAM = CAM;
	}

	public CAMProtect getCAMProtect() {
		return CAMProtect;
	}

	public void setCAMProtect(CAMProtect CAMProtect) {
		this.CAMProtect = CAMProtect;
	}

	public Tracking getTracking() {
		return tracking;
	}

	public void setTracking(Tracking tracking) {
		this.tracking = tracking;
	}

	public HdrSession getHdrSession() {
		return hdrSession;
	}

	public void setHdrSession(HdrSession hdrSession) {
		this.hdrSession = hdrSession;
	}

	public RoutingInfo getRouting() {
		return routing;
	}

	public void setRouting(RoutingInfo routing) {
		this.routing = routing;
	}

	public DispatcherTransportVar[] getDispatcherTransportVars() {
		return dispatcherTransportVars;
	}

	public void setDispatcherTransportVars(DispatcherTransportVar[] dispatcherTransportVars) {
		this.dispatcherTransportVars = dispatcherTransportVars;
	}

	public String getProviders() {
		return providers;
	}

	public void setProviders(String providers) {
		this.providers = providers;
	}

	public UserPreferenceVar[] getUserPreferenceVars() {
		return userPreferenceVars;
	}

	public void setUserPreferenceVars(UserPreferenceVar[] userPreferenceVars) {
		this.userPreferenceVars = userPreferenceVars;
	}

	public UserCapabilityCache getUserCapabilityCache() {
		return userCapabilityCache;
	}

	public void setUserCapabilityCache(UserCapabilityCache userCapabilityCache) {
		this.userCapabilityCache = userCapabilityCache;
	}
}
