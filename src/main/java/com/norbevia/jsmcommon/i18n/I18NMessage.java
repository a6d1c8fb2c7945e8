package com.norbevia.jsmcommon.i18n;

import com.norbevia.developer.schemas.bibus._3.SeverityEnum;

import java.util.Arrays;
import java.util.Locale;

/**
 * A message code with its parameters and severity, turned into text only when a locale is known.
 * Two messages are equal when their codes have the same id and their parameters are equal; the
 * severity does not count.
 */
public class I18NMessage {

    private I18NCode m_code;

    private Object[] m_params;

    private SeverityEnum m_severity;

    public I18NMessage(I18NCode code, Object[] params, SeverityEnum severity) {
        m_code = code;
        m_params = params;
        m_severity = severity;
    }

    public I18NCode getCode() {
        return m_code;
    }

    public Object[] getParams() {
        return m_params;
    }

    public SeverityEnum getSeverity() {
        return m_severity;
    }

    public String getMessage(Locale locale) {
        return I18NUtil.getMessage(m_code, m_params, locale);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof I18NMessage)) {
            return false;
        }
        I18NMessage other = (I18NMessage) obj;
        // I18NCode does not override equals, so the codes are compared by id.
        String id = (m_code != null ? m_code.getCode() : null);
        String otherId = (other.m_code != null ? other.m_code.getCode() : null);
        return (id == null ? otherId == null : id.equals(otherId))
                && Arrays.equals(m_params, other.m_params);
    }

    @Override
    public int hashCode() {
        String id = (m_code != null ? m_code.getCode() : null);
        return 31 * (id != null ? id.hashCode() : 0) + Arrays.hashCode(m_params);
    }
}
