/*
 * Each handle is a dynamic proxy over the shared connection and forwards every call except
 * isClosed and close. A per-thread count of open handles goes up in getConnection and down on the
 * first close of a handle, and the count reaching zero triggers the auto-commit reset. free closes
 * the physical connection itself.
 */
package com.qualara.rdm.connection.internal;

import com.qualara.rdm.connection.ConnectionException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * Hands out the one physical connection opened from dbconfig.xml. Each getConnection gives a
 * handle whose close() does not close the physical connection; when the last open handle of a
 * thread is closed, auto-commit is switched back on (SQLTransactionManager turns it off).
 */
public class ConnectionProviderLocal extends AbstractConnectionProvider
{
    private final transient Connection m_connection;
    /**
     * An int[1] so the count can change in place; it belongs to the calling thread, so a handle
     * closed on another thread lowers that thread's count.
     */
    private final transient ThreadLocal<int[]> m_open = ThreadLocal.withInitial(() -> new int[1]);

    public ConnectionProviderLocal(String name, Connection connection)
    {
        super(name);
        m_connection = connection;
    }

    public Connection getConnection() throws ConnectionException
    {
        try {
            if (m_connection.isClosed())
                throw new ConnectionException(ConnectionException.CONNECTION_CLOSED, getName());
        } catch (SQLException eX) {
            throw new ConnectionException(ConnectionException.SQL_EXCEPTION, eX);
        }
        m_open.get()[0]++;
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[]{Connection.class},
                new InvocationHandler() {
                    private boolean m_closed;
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if (name.equals("isClosed"))
                            return m_closed || m_connection.isClosed();
                        if (name.equals("close")) {
                            // The m_closed check makes a second close of the same handle do
                            // nothing, so it cannot bring the count to zero while another handle
                            // is still open.
                            if (!m_closed && --m_open.get()[0] == 0 && !m_connection.getAutoCommit())
                                m_connection.setAutoCommit(true);
                            m_closed = true;
                            return null;
                        }
                        // After close, only toString, hashCode and equals still pass through; any
                        // other call fails as on a closed connection.
                        if (m_closed && !name.equals("toString") && !name.equals("hashCode") && !name.equals("equals"))
                            throw new SQLException("Connection handle is closed");
                        try {
                            return method.invoke(m_connection, args);
                        } catch (InvocationTargetException e) {
                            // Reflection wraps the connection's exceptions, so the cause is
                            // rethrown and callers see the original SQLException.
                            throw e.getCause();
                        }
                    }
                });
    }

    public DataSource getDataSource()
    {
        // This DataSource uses the physical connection directly with close suppressed, so it
        // bypasses the handle count and never resets auto-commit.
        return new SingleConnectionDataSource(m_connection, true);
    }

    public void free()
    {
        try {
            m_connection.close();
        } catch (SQLException eX) {
            Log.error("Closing connection " + getName(), eX);
        }
    }
}
