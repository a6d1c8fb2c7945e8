/*
 * Exception that carries an I18NCode, message parameters and a severity instead of a fixed message
 * text. getMessage, getLocalizedMessage() and toString each build the text at call time through
 * I18NUtil, using the JVM default locale. getCause returns the nested throwable given to the
 * constructor.
 */
package com.norbevia.jsmcommon.i18n;

import com.norbevia.developer.schemas.bibus._3.SeverityEnum;

import java.util.Locale;

public abstract class LocalizableException extends Exception {

    /**
     * Defaults to error and is replaced only when the four-argument constructor gets a non-null
     * severity, or when a subclass calls setSeverity.
     */
    private SeverityEnum m_severity = SeverityEnum.error;

    private I18NCode m_code;

    private Object[] m_params;

    private Throwable m_nested;

    private String m_eventId;

    public SeverityEnum getSeverity() {
        return m_severity;
    }

    protected void setSeverity(SeverityEnum severity) {
        m_severity = severity;
    }

    protected void setParams(Object[] params) {
        m_params = params;
    }

    public LocalizableException(I18NCode code) {
        // An empty array, not null, is stored when no parameters are given, so getParams never
        // returns null unless a caller passes null.
        this(code, new Object[] {}, null);
    }

    public LocalizableException(I18NCode code, Object[] params) {
        this(code, params, null);
    }

    public LocalizableException(I18NCode code, Throwable nested) {
        this(code, new Object[] {}, nested, null);
    }

    public LocalizableException(I18NCode code, Object[] params, Throwable nested) {
        this(code, params, nested, null);
    }

    /**
     * Every other constructor ends here with a null severity, which keeps the error default.
     */
    public LocalizableException(I18NCode code, Object[] params, Throwable nested, SeverityEnum severity) {
        if (severity != null) {
            m_severity = severity;
        }
        m_code = code;
        m_nested = nested;
        m_params = params;
    }

    public String getLocalizedMessage(Locale locale) {
        return I18NUtil.getMessage(getI18NCode(), getParams(), locale);
    }

    public Throwable getNested() {
        return m_nested;
    }

    @Override
    public Throwable getCause() {
        return m_nested;
    }

    public I18NCode getI18NCode() {
        return m_code;
    }

    public Object[] getParams() {
        return m_params;
    }

    @Override
    public String getMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }

    @Override
    public String getLocalizedMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }

    @Override
    public String toString() {
        return getLocalizedMessage();
    }
}
