package com.qualara.security.sso.adapter;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.kerberos.KerberosTicket;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Keeps serialized Kerberos tickets in the SPSSSEC_KERBEROS table, keyed by an int hash, with an
 * expiration timestamp.
 */
public class KerberosDAO {

  /**
   * Update/Insert Kerberos Ticket into persistent storage
   * @param inHash The hash code of Kerberos Ticket
   * @param inKerberosTicket Kerberos Ticket to be cached
   * @throws Exception
   */
  public void putTicket(int inHash, KerberosTicket inKerberosTicket) throws Exception {

    // ignore if NULL
    if (inKerberosTicket != null) {

      // ignore if the ticket is already expired.
      Date endTime = inKerberosTicket.getEndTime();
      // fNow is fixed when the DAO is created, so "now" means the construction time of this
      // instance, not the time of this call.
      if (endTime.after(fNow)) {

        Connection connection = null;
        PreparedStatement insertTicket = null;
        PreparedStatement updateTicket = null;
        PreparedStatement deleteTickets = null;
        try {
          connection = ConnectionFactory.getConnection();
          updateTicket = connection.prepareStatement(UPDATE_TICKET);
          insertTicket = connection.prepareStatement(INSERT_TICKET);
          // All three statements are prepared before the insert because the catch block needs
          // updateTicket. If preparing fails, updateTicket may be null when the catch runs.
          deleteTickets = connection.prepareStatement(DELETE_TICKETS);

          // Insert the Kerberos ticket; a duplicate row falls back to an update
          insertTicket(insertTicket, inHash, inKerberosTicket);

          // Delete the expired Kerberos tickets on every tenth call
          long sequenceNumber = fSequenceNumber.getAndIncrement();
          // getAndIncrement starts at 0, so cleanup runs on calls 0, 10, 20 and so on. The counter
          // is static and shared by all instances.
          if (sequenceNumber % 10L == 0) {
            deleteTickets(deleteTickets);
          }
        } catch (SQLException se) {
          // Any SQLException from the insert or the cleanup lands here. Only a duplicate-row state
          // becomes an update; every other error is rethrown.
          updateTicket(se, updateTicket, inHash, inKerberosTicket);
        } finally {
          close(deleteTickets);
          close(insertTicket);
          close(updateTicket);
          close(connection);
        }
      } else {
        fLogger.warn("The Kerberos ticket is ignored as the end time is in the past:"
            + endTime.toString());
      }
    } else {
      fLogger.error("Cannot store NULL Kerberos ticket:" + inHash);
    }
  }

  private void updateTicket(SQLException se, PreparedStatement inUpdateStatement, int inHash,
      KerberosTicket inKerberosTicket) throws Exception {
    if (fLogger.isEnabledFor(fPriority)) {
      fLogger.log(fPriority, "Trying to update the Kerberos ticket in the persistent storage:"
          + inHash);
    }

    // Reject the ticket if it is expired already
    Date endTime = inKerberosTicket.getEndTime();
    if (endTime.before(fNow)) {
      fLogger.error("Cannot store expired Kerberos ticket:" + inHash + "->" + endTime.toString());
      // Uses before(), while putTicket checks after(). A ticket ending exactly at fNow passes this
      // check but was already skipped by putTicket.
      throw new IllegalStateException(endTime.toString());
    }

    // Update the record if another thread/client has already changed things.
    String errorCode = se.getSQLState();
    if (DAOUtil.isDuplicateRow(errorCode)) {

      // Update the Kerberos ticket in the persistent storage
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_SIZE);
      // The update writes the same Java serialization bytes as the insert, so getTicket can
      // deserialize rows from either path.
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(inKerberosTicket);
      byte[] buffer = byteArrayOutputStream.toByteArray();
      // Parameter order follows UPDATE_TICKET: content, expiration, then hash in the WHERE clause.
      inUpdateStatement.setBytes(1, buffer);
      Timestamp expirationDate = new Timestamp(endTime.getTime());
      inUpdateStatement.setTimestamp(2, expirationDate);
      inUpdateStatement.setInt(3, inHash);
      inUpdateStatement.executeUpdate();
    } else {
      // Cannot save due to SQL errors.
      throw se;
    }

  }

  private void insertTicket(PreparedStatement inInsertStatement, int inHash,
      KerberosTicket inKerberosTicket) throws Exception {
    if (fLogger.isEnabledFor(fPriority)) {
      fLogger.log(fPriority, "Trying to add the Kerberos ticket to the persistent storage:"
          + inHash);
    }

    // Reject the ticket if it is expired already
    Date endTime = inKerberosTicket.getEndTime();
    if (endTime.before(fNow)) {
      fLogger.error("Cannot store expired Kerberos ticket:" + inHash + "->" + endTime.toString());
      throw new IllegalStateException(endTime.toString());
    }

    // Insert into the persistent storage
    inInsertStatement.setInt(1, inHash);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_SIZE);
    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
    objectOutputStream.writeObject(inKerberosTicket);
    byte[] buffer = byteArrayOutputStream.toByteArray();
    inInsertStatement.setBytes(2, buffer);
    Timestamp expirationDate = new Timestamp(endTime.getTime());
    inInsertStatement.setTimestamp(3, expirationDate);
    inInsertStatement.executeUpdate();
  }

  private void deleteTickets(PreparedStatement inDeleteStatement) throws Exception {
    // Removes rows whose expiration is strictly before fNow. A row expiring exactly at fNow is
    // kept, but SELECT_TICKET's ">" already hides it.
    Timestamp expirationDate = new Timestamp(fNow.getTime());
    inDeleteStatement.setTimestamp(1, expirationDate);
    int numberOfDeletedTickets = inDeleteStatement.executeUpdate();
    if (fLogger.isEnabledFor(fPriority)) {
      fLogger.log(fPriority, "Deleted " + numberOfDeletedTickets
          + " expired Kerberos ticket(s) from the persistent storage.");
    }

  }

  /**
   * Fetches a Kerberos Ticket from the persistent storage by its hash code
   * @param inHash The hash code of Kerberos Ticket
   * @return A cached Kerberos Ticket or null
   */
  public KerberosTicket getTicket(int inHash) throws Exception {
    KerberosTicket kerberosTicket = null;

    Connection connection = null;
    PreparedStatement selectTicket = null;
    ResultSet resultSet = null;
    try {
      connection = ConnectionFactory.getConnection();
      selectTicket = connection.prepareStatement(SELECT_TICKET);

      // Fetch the Kerberos Ticket from the persistent storage
      selectTicket.setInt(1, inHash);
      Timestamp expirationDate = new Timestamp(fNow.getTime());
      selectTicket.setTimestamp(2, expirationDate);
      resultSet = selectTicket.executeQuery();
      // The hash is not declared unique here. If several rows match, the last one read wins.
      while (resultSet.next()) {
        byte[] data = resultSet.getBytes(1);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        kerberosTicket = (KerberosTicket) objectInputStream.readObject();
      }
    } finally {
      close(resultSet);
      close(selectTicket);
      close(connection);
    }

    // Log cache miss
    if (kerberosTicket == null) {
      fLogger.warn("The Kerberos ticket is expired or does not exist in the persistent storage:"
          + inHash);
    } else if (fLogger.isEnabledFor(fPriority)) {
      fLogger.log(fPriority, "Fetched Kerberos ticket from the persistent storage:" + inHash);
    }
    return kerberosTicket;
  }

  private static void close(Connection inConnection) {
    if (inConnection != null) {
      try {
        inConnection.close();
      } catch (SQLException ignored) {
        fLogger.error("Cannot close Connection:", ignored);
      }
    }
  }

  private static void close(Statement inStatement) {
    if (inStatement != null) {
      try {
        inStatement.close();
      } catch (SQLException ignored) {
        fLogger.error("Cannot close Statement:", ignored);
      }
    }
  }

  private static void close(ResultSet inResultSet) {
    if (inResultSet != null) {
      try {
        inResultSet.close();
      } catch (SQLException ignored) {
        fLogger.error("Cannot close ResultSet:", ignored);
      }
    }
  }

  /**
   * Captured once per instance. A long-lived instance would compare expirations against a stale
   * time.
   */
  private Date fNow = new Date(System.currentTimeMillis());

  // SQL statement for INSERT
  private static final String INSERT_TICKET = new StringBuilder()
  .append("INSERT INTO SPSSSEC_KERBEROS ")
  .append("(TICKET_HASH, TICKET_CONTENT, EXPIRATION_DATE) ")
  .append("VALUES(?, ?, ?)")
  .toString();

  // SQL statement for UPDATE
  private static final String UPDATE_TICKET = new StringBuilder()
  .append("UPDATE SPSSSEC_KERBEROS ")
  .append("SET TICKET_CONTENT = ?, EXPIRATION_DATE = ? ")
  .append("WHERE TICKET_HASH = ?")
  .toString();

  // SQL statement for SELECT
  private static final String SELECT_TICKET = new StringBuilder()
  .append("SELECT TICKET_CONTENT FROM SPSSSEC_KERBEROS ")
  .append("WHERE TICKET_HASH = ? AND EXPIRATION_DATE > ?")
  .toString();

  // SQL statement for DELETE
  private static final String DELETE_TICKETS = new StringBuilder()
  .append("DELETE FROM SPSSSEC_KERBEROS ")
  .append("WHERE EXPIRATION_DATE < ?")
  .toString();

  private static final Logger fLogger = Logger.getLogger(KerberosDAO.class);
  /**
   * Diagnostic messages in this DAO are logged at WARN, so they appear under the default level.
   */
  private static final Priority fPriority = Priority.WARN;

  // Buffer size for in-memory streaming
  private static final int BUFFER_SIZE = 2048;

  // Call counter that triggers the periodic cleanup of expired tickets
  private static AtomicLong fSequenceNumber = new AtomicLong(0L);
}
