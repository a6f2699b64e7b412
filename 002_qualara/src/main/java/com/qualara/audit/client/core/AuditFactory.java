package com.qualara.audit.client.core;

import org.apache.log4j.Logger;

/**
 * Records audit events in the audit log (log4j category "com.qualara.audit").
 */
public class AuditFactory {

    /**
     * One shared instance for the whole process.
     */
    private static final AuditFactory s_instance = new AuditFactory();

    private final Logger m_auditLog = Logger.getLogger("com.qualara.audit");

    public static AuditFactory getInstance() {
        return s_instance;
    }

    public void recordEvent(AuditEvent event) {
        // Logged at INFO, so events are dropped if the category's level is set above INFO.
        m_auditLog.info(event);
    }
}
