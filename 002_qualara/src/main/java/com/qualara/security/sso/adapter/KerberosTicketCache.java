package com.qualara.security.sso.adapter;

import com.qualara.security.sso.KerberosMemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import javax.security.auth.kerberos.KerberosTicket;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This class provides methods to access Kerberos Ticket cache.<br>
 * <p>
 */
public final class KerberosTicketCache {

  /**
   * Static utility holder; prevents instantiation.
   */
  private KerberosTicketCache() {
    // not used
  }

  /**
   * Stores a Kerberos ticket into the in-memory and persistent cache storages.
   * @param inKerberosTicket Kerberos ticket to be added into the cache
   */
  public static void putTicket(KerberosTicket inKerberosTicket) {

    // ignore if NULL
    if (inKerberosTicket != null) {

      // hash key by Kerberos ticket
      int ticketHash = getTicketHash(inKerberosTicket);
      if (fLogger.isEnabledFor(fPriority)) {
        fLogger.log(fPriority, "Adding the Kerberos ticket to the cache:" + ticketHash);
      }

      // store the ticket into both in-memory and persistent storages
      KerberosDAO kerberosDAO = new KerberosDAO();
      try {
        // The memory cache is filled only after the persistent store succeeds. A failed insert or
        // update leaves both stores untouched for this ticket.
        kerberosDAO.putTicket(ticketHash, inKerberosTicket);

        // if persisting the ticket is successful,
        // store the ticket in the in-memory cache as well.
        KerberosMemoryCache.getInstance().putTicket(ticketHash, inKerberosTicket);
      } catch (Exception e) {
        fLogger.error("Cannot add the Kerberos ticket to the cache:" + ticketHash, e);
      }
    } else {
      fLogger.error("Cannot add NULL Kerberos ticket to the cache");
    }
  }

  /**
   * Gets a cached Kerberos ticket.
   *
   * @param inSubmittedTicket the submitted Kerberos ticket to use as the key for lookup
   * @return a cached Kerberos ticket, or null
   */
  public static KerberosTicket getTicket(KerberosTicket inSubmittedTicket) {
    KerberosTicket kerberosTicket = null;

    // calculate the hash of the given ticket
    if (inSubmittedTicket != null) {
      int ticketHash = getTicketHash(inSubmittedTicket);
      if (fLogger.isEnabledFor(fPriority)) {
        fLogger.log(fPriority, "Trying to fetch the Kerberos ticket from the cache:" + ticketHash);
      }

      // check the in-memory cache first
      KerberosMemoryCache memCache = KerberosMemoryCache.getInstance();
      kerberosTicket = memCache.getTicket(ticketHash);
      if (kerberosTicket != null) {
        if (fLogger.isEnabledFor(fPriority)) {
          fLogger.log(fPriority, "Found the Kerberos ticket in the in-memory cache:" + ticketHash);
        }

        // in-memory cache hit.
        // See if the ticket is expired already
        Date now = new Date(System.currentTimeMillis());
        Date endTime = kerberosTicket.getEndTime();
        // The memory cache may hold expired tickets. They are treated as misses here but are not
        // evicted.
        if (endTime.before(now)) {
          // ignoring the expired ticket
          kerberosTicket = null;
          if (fLogger.isEnabledFor(fPriority)) {
            fLogger.log(fPriority, "The in-memory Kerberos ticket is expired:" + ticketHash
                + "->" + endTime.toString());
          }
        } else {
          if (fLogger.isEnabledFor(fPriority)) {
            fLogger.log(fPriority, "The in-memory Kerberos ticket is valid until:" + ticketHash
                + "->" + endTime.toString());
          }
        }
      } else {
        if (fLogger.isEnabledFor(fPriority)) {
          fLogger.log(fPriority, "Did not find the Kerberos ticket in the in-memory cache:"
              + ticketHash);
        }

        // in-memory cache miss
        // check for the persistent cache
        KerberosDAO kerberosDAO = new KerberosDAO();
        try {
          // On a database hit, the memory cache is filled so later lookups skip the database.
          kerberosTicket = kerberosDAO.getTicket(ticketHash);
          if (kerberosTicket != null) {
            // Kerberos ticket found
            KerberosMemoryCache.getInstance().putTicket(ticketHash, kerberosTicket);
          }
        } catch (Exception e) {
          fLogger.error("Cannot fetch the Kerberos ticket from the cache:" + ticketHash, e);
        }

      }

      // a cached ticket is returned only if its contents match the submitted ticket
      if (kerberosTicket != null && !kerberosTicket.equals(inSubmittedTicket)) {
        kerberosTicket = null;
      }

      // log persistent cache miss
      if (kerberosTicket == null) {
        fLogger.error("The Kerberos ticket cannot be found or already expired:" + ticketHash);
      }
    } else {
      fLogger.error("Cannot get Kerberos ticket for NULL");
    }
    return kerberosTicket;
  }

  /**
   *
   * @param inKerberosTicket The Kerberos Ticket to calculate the hash for
   * @return Calculated hash code
   */
  private static int getTicketHash(KerberosTicket inKerberosTicket) {
    // Serialization failure leaves the hash at 0, so all such tickets share key 0.
    int ticketHash = 0;
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_SIZE);
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(inKerberosTicket);
      byte[] buffer = byteArrayOutputStream.toByteArray();
      // Each byte becomes two lowercase hex digits, e.g. byte 0x3F becomes "3f". The String hash
      // of that text is the cache key, so different tickets can collide.
      StringBuilder stringBuffer = new StringBuilder(buffer.length * 2);
      for(int index = 0; index < buffer.length; ++index){
        char hex_1 = HEX_CHARS[(buffer[index] & 0xF0) >>> 4];
        stringBuffer.append(hex_1);
        char hex_2 = HEX_CHARS[buffer[index] & 0x0F];
        stringBuffer.append(hex_2);
      }
      ticketHash = stringBuffer.toString().hashCode();
    } catch (Exception e) {
      // the ticket itself is not logged as its text form can reveal the session key
      fLogger.error("Cannot calculate the hash for the Kerberos ticket:" + e);
    }
    return ticketHash;
  }

  // Logger configuration
  private static final Logger fLogger = Logger.getLogger(KerberosTicketCache.class);
  /**
   * Unlike KerberosDAO, trace messages here log at DEBUG.
   */
  private static final Priority fPriority = Priority.DEBUG;

  // Buffer size
  private static final int BUFFER_SIZE = 2048;

  // HEX digits
  private static final char[] HEX_CHARS = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };
}
