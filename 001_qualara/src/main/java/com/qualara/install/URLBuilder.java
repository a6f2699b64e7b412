/*
 * Turns the database type picked in the wizard into JDBC connection settings that other wizard
 * beans can read back. execute reads the dbType property from the option bean, trims it, compares
 * it case-insensitively with four choice values and calls the matching config method. Each config
 * method reads machine, port, user, password and, where used, database name from its own bean
 * through "$W(bean.property)" references. It checks them and either throws an exception carrying
 * error text, or fills the url, dbutilUrl, drivername, userid, password and database fields.
 * execute catches any exception and passes its text to defineMessage, so message ends as "SUCCESS"
 * or as error text.
 */
package com.qualara.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
 * 
 * The purpose of this class is to build the URL string needed by Setup, base off the selections made on the
 * install screen.
 * 
 *
 */
public class URLBuilder extends WizardAction {

    /**
     * Only this bean name is itself passed through resolveString before use; the four database
     * bean names below go straight into "$W(...)" references.
     */
    private String optionBean;
    private String sqlserverBean;
    private String oracleBean;
    private String teradataBean;
    private String db2Bean;
    
    //exported properties
    private String url;
    /**
     * Holds the bare driver URL. For SQL Server and Oracle, url wraps this value in a
     * jdbc:lwsreport form; for DB2 and Teradata both fields hold the same string.
     */
    private String dbutilUrl;
    /**
     * userid and password are assigned before validation, so after a failed check they still hold
     * the values just read.
     */
    private String userid;
    private String password;
    /**
     * Set to "SUCCESS" at the start of each execute and replaced only when an exception is caught.
     */
    private String message;
    private String drivername;
    private String database;
    
    //choices values
    private static final String FIELD_DBTYPE = "dbType";
    /**
     * The dbType value is trimmed and compared ignoring case, so " Oracle9i " selects the Oracle
     * branch.
     */
    private static final String CHOICE_ORACLE = "oracle9i";
    private static final String CHOICE_SQLSERVER = "mssql2k";
    private static final String CHOICE_TERADATA = "teradata";
    private static final String CHOICE_IBMDB2 = "db2";
    
    //exported values

    private static final String DRIVER_ORACLE = "spssoem.jdbc.oracle.OracleDriver";

    private static final String DRIVER_SQLSERVER = "spssoem.jdbc.sqlserver.SQLServerDriver";
    private static final String DRIVER_IBMDB2 = "spssoem.jdbc.db2.DB2Driver";
    private static final String DRIVER_TERADATA = "spssoem.jdbc.teradata.TeradataDriver";
    /**
     * Prefix of the report URL built for SQL Server and Oracle, followed by ":*LOCAL;" and the
     * driver class and URL settings.
     */
    private static final String JDBC_REPORT = "jdbc:lwsreport";

    //errors keys
    private static final String CLASS_RESOURCES     = "com.qualara.install.InsightBResource";
    /**
     * These keys are looked up in CLASS_RESOURCES through "$L(class,key)" references built by
     * getLocBeanVal.
     */
    private static final String ERROR_KEY_INVALID_DBTYPE = "ERROR_INVALID_DBTYPE";
    private static final String ERROR_KEY_INVALID_PORT = "ERROR_INVALID_PORT";
    private static final String ERROR_KEY_INVALID_USERID = "ERROR_INVALID_USERID";
    private static final String ERROR_KEY_INVALID_PASSWORD = "ERROR_INVALID_PASSWORD";
    private static final String ERROR_KEY_INVALID_DBNAME = "ERROR_INVALID_DBNAME";
    private static final String ERROR_KEY_INVALID_MACHINE = "ERROR_INVALID_MACHINE";
    
    private static final char PATH_SEPERATOR='/';

  
    /* (non-Javadoc)
     * @see com.installshield.wizard.WizardAction#build(com.installshield.wizard.WizardBuilderSupport)
     */
    public void build(WizardBuilderSupport wbs) {
       
        super.build(wbs);
    }

    /* (non-Javadoc)
     * @see com.installshield.wizard.WizardAction#execute(com.installshield.wizard.WizardBeanEvent)
     */
    public void execute(WizardBeanEvent wbe) {
       
       // Resetting here keeps a failure message from an earlier run from showing after a later
       // successful run.
       message = "SUCCESS";
        
       try
       {
           // The configured bean name may itself contain references, so it is resolved first; the
           // result then forms "$W(name.dbType)".
           String oBeanName=resolveString(optionBean);
           String option = resolveString("$W("+oBeanName+"."+ FIELD_DBTYPE+")");
           if (option.trim().equalsIgnoreCase(CHOICE_SQLSERVER))
           {
               configSQLServer();
           }
           else if (option.trim().equalsIgnoreCase(CHOICE_ORACLE))
           {
               configOracle();
           }
           else if (option.trim().equalsIgnoreCase(CHOICE_TERADATA))
           {
               configTeradata();
           }
           else if (option.trim().equalsIgnoreCase(CHOICE_IBMDB2))
           {
               configDB2();
           }
           else
           {
               //default
               JOptionPane.showMessageDialog(null,"did not configure");
               // This exception carries the raw key rather than resolved text, so defineMessage
               // performs the lookup for it.
               throw new Exception(ERROR_KEY_INVALID_DBTYPE);
           }
           
       }catch (Exception e)
       {
           // Every failure ends here, including validation failures from the config methods.
           // Fields a config method assigned before its failing check keep those values.
           defineMessage(e.getMessage());
       }
    }


    
    /**
     * The argument is treated as a resource key. When its lookup gives null or an empty string,
     * the argument itself becomes the message.
     */
    public void defineMessage(String errorkey)
    {
        String resolved_message=this.getLocBeanVal(errorkey);
     
        if (resolved_message != null && !resolved_message.equalsIgnoreCase(""))
        {
            message= resolved_message;
        }
        else
        {
            message = errorkey;
        }
    }
    
    /**
     * Checks run in the order machine, database name, user id, port, password, and the first one
     * that fails decides the error text.
     */
    public void configSQLServer() throws Exception
    {
       userid=getWizBeanVal(sqlserverBean, "dbUser");
       password=getWizBeanVal(sqlserverBean, "dbPass");
       String machine=getWizBeanVal(sqlserverBean, "dbMachine");
       String dbPort=getWizBeanVal(sqlserverBean, "dbPort");
       database= getWizBeanVal(sqlserverBean, "dbName");

       if (!validateMachine(machine)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_MACHINE));
       if (!validateDBName(database)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_DBNAME));
       if (!validateUserID(userid)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_USERID));
       if (!validatePort(dbPort)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_PORT));
       if (!validatePassword(password)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_PASSWORD));
       
       // Here the driver name is set only after every check passes, whereas configOracle sets it
       // before reading any values.
       drivername = DRIVER_SQLSERVER;

       StringBuffer buffer =new StringBuffer();

       buffer.append("jdbc:spssoem:sqlserver://");       
       buffer.append(machine);
       buffer.append(":");
       buffer.append(dbPort);
       buffer.append(";DatabaseName=");
       buffer.append(database);
       
       dbutilUrl = buffer.toString();
       
       buffer = new StringBuffer();
       
       buffer.append(JDBC_REPORT);
       buffer.append(":*LOCAL;");
       buffer.append("report.driverClassName=");
       buffer.append(DRIVER_SQLSERVER);
       buffer.append(";report.driverURL=");
       buffer.append(dbutilUrl);
       
       url=buffer.toString();
       
    }
    
    /**
     * Checks run in the order machine, user id, port, password, database name, so the same bad
     * input can give a different first error than configSQLServer does.
     */
    public void configOracle() throws Exception
    {
       drivername = DRIVER_ORACLE;

       String machine=getWizBeanVal(oracleBean, "dbMachine");
       String dbPort=getWizBeanVal(oracleBean, "dbPort");
       database= getWizBeanVal(oracleBean, "dbName");
       userid=getWizBeanVal(oracleBean, "dbUser");
       password=getWizBeanVal(oracleBean, "dbPass");
    
       if (!validateMachine(machine)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_MACHINE));
       if (!validateUserID(userid)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_USERID));
       if (!validatePort(dbPort)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_PORT));
       if (!validatePassword(password)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_PASSWORD));
       if (!validateDBName(database)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_DBNAME));

       StringBuffer buffer =new StringBuffer();
       
       buffer.append("jdbc:spssoem:oracle://");
       buffer.append(machine);
       buffer.append(":");
       buffer.append(dbPort);
       // The database name field is placed after ";SID=" instead of ";DatabaseName=". The report
       // URL is then wrapped the same way as for SQL Server.
       buffer.append(";SID=");
       buffer.append(database);
       
       dbutilUrl=buffer.toString();
       
       buffer = new StringBuffer();
       
       buffer.append(JDBC_REPORT);
       buffer.append(":*LOCAL;");
       buffer.append("report.driverClassName=");
       buffer.append(DRIVER_ORACLE);
       buffer.append(";report.driverURL=");
       buffer.append(dbutilUrl);
       
       url=buffer.toString();
    }
    
    /**
     * No database name is read or checked, and the database field is left unchanged. The user id
     * and password are written into the URL itself.
     */
    public void configDB2() throws Exception
    {

        userid=getWizBeanVal(db2Bean, "dbUser");
        password=getWizBeanVal(db2Bean, "dbPass");
        drivername = DRIVER_IBMDB2;
        
        String machine=getWizBeanVal(db2Bean, "dbMachine");
        String dbPort=getWizBeanVal(db2Bean, "dbPort");
        
        if (!validateMachine(machine)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_MACHINE));
        if (!validateUserID(userid)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_USERID));
        if (!validatePort(dbPort)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_PORT));
        if (!validatePassword(password)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_PASSWORD));
        
        StringBuffer buffer =new StringBuffer();
        
        buffer.append("jdbc:datadirect:db2://");
        buffer.append(machine);
        buffer.append(":");
        buffer.append(dbPort);  
        buffer.append(";User=");
        buffer.append(userid);
        buffer.append(";Password=");
        buffer.append(password);
        
        url=buffer.toString();
        // DB2 gets no report wrapper, so both exported URLs carry the same text.
        dbutilUrl = url;
        

        
    }
    
    public void configTeradata() throws Exception
    {
        userid=getWizBeanVal(teradataBean, "dbUser");
        password=getWizBeanVal(teradataBean, "dbPass");
        
        drivername = DRIVER_TERADATA;
        
        String machine=getWizBeanVal(teradataBean, "dbMachine");
        String dbPort=getWizBeanVal(teradataBean, "dbPort");
        // This local variable hides the field of the same name, so getDatabase does not see the
        // name read here.
        String database= getWizBeanVal(teradataBean, "dbName");
      
        if (!validateMachine(machine)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_MACHINE));
        if (!validateDBName(database)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_DBNAME));
        if (!validateUserID(userid)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_USERID));
        if (!validatePort(dbPort)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_PORT));
        if (!validatePassword(password)) throw new Exception(getLocBeanVal(ERROR_KEY_INVALID_PASSWORD));
 
        StringBuffer buffer =new StringBuffer();

        buffer.append("jdbc:datadirect:teradata://");
        buffer.append(machine);
        buffer.append(":");
        buffer.append(dbPort);
        buffer.append("/");
        buffer.append(database);
        
        url=buffer.toString();
        dbutilUrl = url;
        

    }


    /**
     * Builds a "$W(bean.property)" reference and lets resolveString look up the property value.
     */
    private String getWizBeanVal(String bean, String propname)
    {
       
        String reference = null;
        if (bean != null && propname != null)
        {
            
            reference = "$W(" + bean + "." + propname + ")";
            return resolveString(reference);
        }
        // This fallback is non-empty, so it passes the blank checks in the validate methods.
        return "invalid parameters";
    }
    
    /**
     * Builds a "$L(class,key)" reference, so resolveString can fetch the text for key from the
     * named resource class.
     */
    private String getLocBeanVal(String classN, String key)
    {
        String reference = null;
        if (classN != null && key != null)
        {
            
            reference = "$L(" + classN + "," + key + ")";
            return resolveString(reference);
        }
        return "invalid parameters";
    }
    
    private String getLocBeanVal(String key)
    {
        return getLocBeanVal(CLASS_RESOURCES,key);
    }
    
    /**
     * Rejects null and strings that are empty after trimming. validateDBName, validateUserID and
     * validatePassword apply the same rule.
     */
    protected boolean validateMachine(String s)
    {
        if (s == null) return false;
        if (s.trim().length() < 1) return false;
        return true;
    }
    
    protected boolean validateDBName(String s)
    {
        if (s == null) return false;
        if (s.trim().length() < 1) return false;
        return true;
    }
    
    protected boolean validateUserID(String s)
    {
        if (s == null) return false;
        if (s.trim().length() < 1) return false;
        return true;
    }

    protected boolean validatePassword(String s)
    {
        if (s == null) return false;
        if (s.trim().length() < 1) return false;
        return true;
        
    }
    protected boolean validatePort(String s)
    {
        if (s == null) return false;
        if (s.trim().length() < 1) return false;
        try {
            // The untrimmed string is parsed, so " 5000" passes the blank check but fails here.
            // Any int value, including a negative one, is accepted.
            Integer.parseInt(s);
                  
        }
        catch (Exception ex)
        {
            return false;
        }
        return true;    
        
    }

    /**
     * Returning false lets the wizard run execute without treating it as a lengthy action.
     */
    public boolean isSynchronous() {
       
        return false;
    }

    public String getDb2Bean() {
        return db2Bean;
    }

    public void setDb2Bean(String _db2Bean) {
        this.db2Bean = _db2Bean;
    }

    public String getOptionBean() {
        return optionBean;
    }

    public void setOptionBean(String _optionBean) {
        this.optionBean = _optionBean;
    }

    public String getOracleBean() {
        return oracleBean;
    }

    public void setOracleBean(String _oracleBean) {
        this.oracleBean = _oracleBean;
    }

    public String getSqlserverBean() {
        return sqlserverBean;
    }

    public void setSqlserverBean(String _sqlserverBean) {
        this.sqlserverBean = _sqlserverBean;
    }

  
    public String getTeradataBean() {
        return teradataBean;
    }
    public void setTeradataBean(String _teradataBean) {
        this.teradataBean = _teradataBean;
    }
    /**
     * The getters below expose the values set by the last execute to other wizard beans.
     */
    public String getDrivername() {
        return drivername;
    }

    public String getMessage() {
        return message;
    }

    public String getPassword() {
        return password;
    }

   
    public String getUrl() {
        return url;
    }

    public String getUserid() {
        return userid;
    }

    public String getDbutilUrl() {
        return dbutilUrl;
    }

    public String getDatabase() {
        return database;
    }
}
