package com.qualara.security.schema;

/**
 * Request of the importPrincipals operation (element importPrincipals): the import mode; the
 * principals travel as a SOAP attachment.
 */
public class ImportPrincipals implements java.io.Serializable {

    private com.qualara.security.schema.types.ImportPrincipalsModeType _mode;

    public ImportPrincipals() {
        super();
    }

    public com.qualara.security.schema.types.ImportPrincipalsModeType getMode() {
        return this._mode;
    }

    public void setMode(final com.qualara.security.schema.types.ImportPrincipalsModeType mode) {
        this._mode = mode;
    }

}
