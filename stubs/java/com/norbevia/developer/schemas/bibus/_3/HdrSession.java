// Stand-in for the vendor BI-bus SDK data type HdrSession: the session part of the header: cookies, form fields and environment variables.
package com.norbevia.developer.schemas.bibus._3;

public class HdrSession implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private CookieVar[] cookieVars;
	private SetCookieVar[] setCookieVars;
	private FormFieldVar[] formFieldVars;
	private EnvironmentVar[] environmentVars;

	public HdrSession() {
	}

	public CookieVar[] getCookieVars() {
		return cookieVars;
	}

	public void setCookieVars(CookieVar[] cookieVars) {
		this.cookieVars = cookieVars;
	}

	public SetCookieVar[] getSetCookieVars() {
		return setCookieVars;
	}

	public void setSetCookieVars(SetCookieVar[] setCookieVars) {
		this.setCookieVars = setCookieVars;
	}

	public FormFieldVar[] getFormFieldVars() {
		return formFieldVars;
	}

	public void setFormFieldVars(FormFieldVar[] formFieldVars) {
		this.formFieldVars = formFieldVars;
	}

	public EnvironmentVar[] getEnvironmentVars() {
		return environmentVars;
	}

	public void setEnvironmentVars(EnvironmentVar[] environmentVars) {
		this.environmentVars = environmentVars;
	}
}
