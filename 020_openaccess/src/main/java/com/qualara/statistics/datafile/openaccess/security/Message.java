/*
 * Holds the lookup keys for this package's message texts: String keys name entries such as cipher
 * and provider names and go to getMessage, while int codes go to getException. ByteSwapCipher uses
 * them for its exceptions, and PKCS8 uses them when it builds an SLException. Callers reach these
 * through one shared instance, Gen, which passes RESOURCE_NAME to the inherited constructor.
 */
package com.qualara.statistics.datafile.openaccess.security;

/**
 * Singleton that defines security.properties resource.
 */

public class Message extends com.qualara.statistics.datafile.openaccess.Message
  {
  /**
   * Dotted name passed to the superclass constructor in the private constructor below; its leading
   * part repeats this class's package name.
   */
  private static final String RESOURCE_NAME = "com.qualara.statistics.datafile.openaccess.security.security";
  // Resource keys
  public static final String PROVIDER_NAME = "provider.name";   // NON-NLS
  public static final String PROVIDER_VERSION = "provider.version";   // NON-NLS
  public static final String PROVIDER_INFO = "provider.info";   // NON-NLS
  public static final String BYTESWAP_CIPHER_NAME = "byteswap.cipher.name";   // NON-NLS
  public static final String DES_CIPHER_NAME = "des.cipher.name";   // NON-NLS
  public static final String DES_PADDED_CIPHER_NAME = "deswithpadding.cipher.name";   // NON-NLS
  public static final String TRIPLE_DES_CIPHER_NAME = "tripledes.cipher.name";   // NON-NLS
  public static final String TRIPLE_DES_PADDED_CIPHER_NAME = "tripledeswithpadding.cipher.name";   // NON-NLS
  public static final String SCRYPT_CIPHER_NAME = "scrypt.cipher.name";   // NON-NLS
  public static final String RSA_CIPHER_NAME = "rsa.cipher.name";   // NON-NLS
  public static final String RC4_CIPHER_NAME = "rc4.cipher.name";   // NON-NLS

  // Exceptions
  private static final int EXCEPTION_START = 7620;
  /**
   * Each code is EXCEPTION_START plus a consecutive offset, running from 7621 for ERR_CODER to
   * 7668 for ERR_JSAFE_RC4_DECRYPTION. For example, ERR_BYTE_SWAP_INPUT is 7620 + 7 = 7627.
   * Inserting a constant midway and shifting the later offsets renumbers every code after it, and
   * PKCS8 copies the code into each SLException it throws.
   */
  public static final int ERR_CODER = EXCEPTION_START + 1;
  public static final int ERR_BYTE_SWAP_MODE = EXCEPTION_START + 2;
  public static final int ERR_BYTE_SWAP_PADDING = EXCEPTION_START + 3;
  public static final int ERR_BYTE_SWAP_PAR = EXCEPTION_START + 4;
  public static final int ERR_BYTE_SWAP_KEYSIZE = EXCEPTION_START + 5;
  public static final int ERR_BYTE_SWAP_KEY = EXCEPTION_START + 6;
  /**
   * ByteSwapCipher throws with this code from the three-argument doFinal when the length is
   * negative. It also throws with it from the five-argument doFinal when the input is null or the
   * offset or length is negative.
   */
  public static final int ERR_BYTE_SWAP_INPUT = EXCEPTION_START + 7;
  public static final int ERR_BYTE_SWAP_OUTPUT = EXCEPTION_START + 8;
  public static final int ERR_BYTE_SWAP_INIT = EXCEPTION_START + 9;
  public static final int ERR_DES_PROVIDER = EXCEPTION_START + 10;
  public static final int ERR_DES_ALGORITHM = EXCEPTION_START + 11;
  public static final int ERR_SCRYPT_PAR = EXCEPTION_START + 12;
  public static final int ERR_SCRYPT_INIT = EXCEPTION_START + 13;
  public static final int ERR_SCRYPT_KEY = EXCEPTION_START + 14;
  public static final int ERR_SCRYPT_RANDOM = EXCEPTION_START + 15;
  public static final int ERR_SCRYPT_MODE = EXCEPTION_START + 16;
  public static final int ERR_SCRYPT_PADDING = EXCEPTION_START + 17;
  public static final int ERR_SCRYPT_INPUT = EXCEPTION_START + 18;
  public static final int ERR_SCRYPT_OUTPUT = EXCEPTION_START + 19;
  public static final int ERR_SCRYPT_ALGORITHM = EXCEPTION_START + 20;
  public static final int ERR_SCRYPT_PROVIDER = EXCEPTION_START + 21;
  public static final int ERR_SCRYPT_ERROR_INIT = EXCEPTION_START + 22;
  public static final int ERR_SCRYPT_ENCRYPTION = EXCEPTION_START + 23;
  public static final int ERR_SCRYPT_DECRYPTION = EXCEPTION_START + 24;
  public static final int ERR_PKCS8 = EXCEPTION_START + 25;
  public static final int ERR_JSAFE_RSA_CIPHER = EXCEPTION_START + 26;
  public static final int ERR_JSAFE_RSA_PRIVATEKEY = EXCEPTION_START + 27;
  public static final int ERR_JSAFE_RSA_PUBLICKEY = EXCEPTION_START + 28;
  public static final int ERR_JSAFE_RSA_ENCRYPTION = EXCEPTION_START + 29;
  public static final int ERR_JSAFE_RSA_DECRYPTION = EXCEPTION_START + 30;
  public static final int ERR_JSAFE_RSA_PARAM = EXCEPTION_START + 31;
  public static final int ERR_JSAFE_RSA_INVALID_PRIVATEKEY = EXCEPTION_START + 32;
  public static final int ERR_JSAFE_RSA_INVALID_PUBLICKEY = EXCEPTION_START + 33;
  public static final int ERR_JSAFE_OP_MODE = EXCEPTION_START + 34;
  public static final int ERR_JSAFE_RSA_MODE = EXCEPTION_START + 35;
  public static final int ERR_JSAFE_RSA_PADDING = EXCEPTION_START + 36;
  public static final int ERR_JSAFE_RSA_PUBLICKEY_SPEC = EXCEPTION_START + 37;
  public static final int ERR_JSAFE_RSA_PRIVATEKEY_SPEC = EXCEPTION_START + 38;
  public static final int ERR_JSAFE_RSA_NO_JSAFE_KEY = EXCEPTION_START + 39;
  public static final int ERR_JSAFE_RSA_PKCS8 = EXCEPTION_START + 40;
  public static final int ERR_JSAFE_RSA_PKCS8_2 = EXCEPTION_START + 41;
  public static final int ERR_JSAFE_RSA_X509 = EXCEPTION_START + 42;
  public static final int ERR_JSAFE_RSA_X509_2 = EXCEPTION_START + 43;
  public static final int ERR_JSAFE_PADDING = EXCEPTION_START + 44;
  public static final int ERR_JSAFE_RC4_CIPHER = EXCEPTION_START + 45;
  public static final int ERR_JSAFE_RC4_INIT = EXCEPTION_START + 46;
  public static final int ERR_JSAFE_RC4_ENCRYPTION = EXCEPTION_START + 47;
  public static final int ERR_JSAFE_RC4_DECRYPTION = EXCEPTION_START + 48;

  /**
   * Created once when the class initializes. The private constructor stops other code from making
   * more instances, so every caller shares Gen.
   */
  public static final Message Gen = new Message();

  /**
   * Private constructor supports singleton status.
   */
  private Message()
    {
    // Hands the resource name to the inherited constructor; this is all the subclass adds beyond
    // its constants.
    super(RESOURCE_NAME);
    }
  }
