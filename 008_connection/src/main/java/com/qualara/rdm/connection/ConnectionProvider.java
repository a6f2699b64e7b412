package com.qualara.rdm.connection;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 *  <code>ConnectionProvider</code> defines interface for objects which provide
 *  JDBC <code>Connection</code>'s and <code>DataSource</code> services.
 *  <code>ConnectionProvider</code>'s manage the lifecycle of anything they
 *  provide.
 */
public interface ConnectionProvider
{
    /** Returns a <CODE>Connection</CODE> form a pool of <CODE>Connection</CODE>'s.
     *  This means, that the pool may remain unchanged - or the <CODE>Connection</CODE>
     *  is created on demand.
     * 	@return a <CODE>Connection</CODE>
     * 	@exception ConnectionException  A ConnectionException occurred.
     * 	@see Connection#close()
     */
    java.sql.Connection getConnection() throws ConnectionException;

    /** Returns the <CODE>DataSource</CODE> of the <CODE>ConnectionProvider</CODE>,
     *  with <CODE>name</CODE> as name.
     * 	@return a <CODE>DataSource</CODE>
     * 	@exception ConnectionExceptionUnknownName,ConnectionExceptionSQL  An exception occurred.
     * 	@see DataSource
     */
    javax.sql.DataSource getDataSource() throws
            ConnectionExceptionUnknownName,
            ConnectionExceptionSQL;

    /** Returns the <CODE>name</CODE> of the <CODE>ConnectionProvider</CODE>.
     *  @return a name String
     */
    String getName( );

 }
