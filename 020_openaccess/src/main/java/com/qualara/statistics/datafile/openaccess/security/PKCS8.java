package com.qualara.statistics.datafile.openaccess.security;

import com.qualara.statistics.datafile.openaccess.SLException;

import iaik.asn1.ASN1;
import iaik.asn1.CodingException;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs8.EncryptedPrivateKeyInfo;
import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;

/** Provides methods for converting a private key
  * to an encrypted key and for converting an encrypted key into a private key.
*/
public class PKCS8
  {
  /**
    * line separator.
  */
  private static final String NL = System.getProperty("line.separator");

  /** Private PKCS8 to support static scoping.
    * PKCS8 doesn't need to be instantiated.
  */
  private PKCS8()
    {}

  /** Encrypt or decrypt contents of input stream and write contents
    * to output stream.
    * The encryption algorithm is 3-key triple DES.
    * @param input input stream.
    * @param output output stream.
    * @param password password.
    * @param decrypt true if decrypt contents of input stream;
    * otherwise encrypt contents.
    * @exception SLException slException.
    * @see iaik.pkcs.pkcs8.EncryptedPrivateKeyInfo
    */
  public static void cryptStream(InputStream input,
                                 final OutputStream output,
                                 final String password,
                                 final boolean decrypt)
    throws SLException
    {
    try
      {
      if (decrypt)
        {
        // Decrypting expects an encoded EncryptedPrivateKeyInfo on the input. It writes the key's
        // PKCS#8 encoding, as returned by getEncoded().
        final EncryptedPrivateKeyInfo encryptedInput = new EncryptedPrivateKeyInfo(input);
        // Decrypt contents.
        output.write(encryptedInput.decrypt(password).getEncoded());
        // Both streams are closed once the write succeeds, so callers must not reuse them
        // afterwards.
        input.close();
        output.close();
        }
      else
        {
        // Encrypt contents.
        final PrivateKey privateKey = inputPrivateKey(input);
        final EncryptedPrivateKeyInfo encryptedOutput = new EncryptedPrivateKeyInfo(privateKey);
        // This algorithm ID gives the 3-key triple DES encryption stated in the method comment.
        encryptedOutput.encrypt(password, AlgorithmID.pbeWithSHAAnd3_KeyTripleDES_CBC, null);
        // Write encrypted contents.
        output.write(encryptedOutput.getEncoded());
        input.close();
        output.close();
        }
      }
    catch (Exception ex)
      {
      // Every exception, including a wrong password or malformed input, becomes one SLException
      // with ERR_PKCS8. The cause's text is appended.
      throw makeSLException(Message.ERR_PKCS8, ex);
      }
    finally
      {
      input = null;
      System.gc();
      }
    }

  /** Creates an exception including the base message
    * and its associated description and includes
    * a nested exception.
    * @param code from error code.
    * @param ex from nested exception.
    * @return object including the exception.
    */
  private static SLException makeSLException(final int code,
                                             final Exception ex)
    {
    String description = Message.Gen.getException(code);
    if (ex != null)
      {
      // The message is the base text, the platform line separator, and then ex.toString().
      description = description + NL + ex;
      }
    return new SLException(description, code);
    }

  // Conversion Methods
  private static PrivateKey inputPrivateKey(final InputStream in)
          throws IOException, CodingException, InvalidKeyException
    {
    // Encrypting expects an ASN.1-encoded PrivateKeyInfo on the input stream.
    final ASN1 asn1 = new ASN1(in);
    return PrivateKeyInfo.getPrivateKey(asn1.toASN1Object());
    }
  }
