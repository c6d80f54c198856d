package com.gp.client.license;

import com.gp.MxResourceRepository;
import com.gp.util.MxCharset;

/**
 * This class handles the verification of WebCharts3D License key.
 * <p>
 * To verify a valid WebCharts3D License key use:<br>
 * <code>  MxLicenseKey.newClientLicense(theKey).getStatus();</code>
 * <br>
 * The status will be one of the following:
 * <table border="1">
 * <tr><td><p align="center">Invalid</p></td>
 * <td>The WebCharts3D license key is invalid.</td></tr>
 * <tr><td><p align="center"> Expired</p></td>
 * <td>The WebCharts3D evaluation license has expired.</td></tr>
 * <tr><td><p align="center">Evaluation</p></td>
 * <td>The WebCharts3D evaluation license has not yet expired.</td></tr>
 * <tr><td><p align="center">Enterprise</p></td>
 * <td>The valid WebCharts3D Enterprise Edition license key</td></tr>
 * <tr><td><p align="center">Professional</p></td>
 * <td>The valid WebCharts3D Professional Edition license key</td></tr>
 * <tr><td><p align="center">Requires upgrade</p></td>
 * <td>The checked WebCharts3D key is from an older version</td></tr>
 * <tr><td><p align="center">Exceeded</p></td>
 * <td>The WebCharts3D license count is exceeded</td></tr>
 * </table>
 * <p>or use the more generic checkup methods:
 * <p><code>
 *  MxLicenseKey.newClientLicense(theKey).isProfessional();<br>
 *  MxLicenseKey.newClientLicense(theKey).getVersion();<br>
 * </code>
 * <p>
 * <code>getVersion()</code> returns:<br>
 * 0 -- Enterprise Edition<br>
 * 1 -- Professional Edition
 */
public final class MxLicenseKey {

  /**
   * One of the possible licence key status codes.
   */
  public static final int Invalid = 0;

  /**
   * One of the possible licence key status codes.
   */
  public static final int Expired = 1;

  /**
   * One of the possible licence key status codes.
   */
  public static final int Evaluation = 2;

  /**
   * One of the possible licence key status codes.
   */
  public static final int Permanent = 3;

  /**
   * One of the possible licence key status codes.
   */
  public static final int Upgrade = 4;

  /**
   * One of the possible licence key status codes.
   */
  public static final int Exceeded = 5;

  /**
   * Key kinds passed to the constructor and the Decoder. The decoder rejects a key whose client
   * bit does not match the kind asked for.
   */
  private static final int ClientLicense = 0;
  private static final int ServerLicense = 1;

  private final int type;
  private final String license;
  private final String message;
  private final int daysLeft;

  /**
   * Bit 0x01 marks the Professional edition. Bits 0x02 and 0x04 turn on the remote and the
   * local-network count checks done in the constructor.
   */
  public final int flags;
  public final int status;
  /**
   * The decoded count plus one, so a count byte of 0 means one license and 4 means five.
   */
  public final int numberOfLicenses;

  /** Creates an MxLicenseKey object from the specified server
   * license key string (<code>serverKey</code>). A <code>null</code>
   * key is treated as an evaluation license.
   * The MxLicense object contains one of the constants Expired,
   * Evaluation, Invalid, Permanent, Upgrade, Exceeded.
   */
  public static MxLicenseKey newServerLicense(String serverKey) {
    return new MxLicenseKey(ServerLicense, serverKey);
  }

  /** Creates an MxLicenseKey object from the specified client
   * license key string (<code>clientKey</code>). A <code>null</code>
   * key is treated as an evaluation license.
   * The MxLicense object contains one of the constants Expired,
   * Evaluation, Invalid, Permanent, Upgrade, Exceeded.
   */
  public static MxLicenseKey newClientLicense(String clientKey) {
    return new MxLicenseKey(ClientLicense, clientKey);
  }

  /**
   * Each decoder outcome other than success arrives as an exception from check(). A key that
   * passes without one keeps the Permanent status.
   */
  private MxLicenseKey(int type, String license) {
    Decoder decoder = new Decoder(type);
    this.license = license;

    String text = null;
    int id = Permanent;
    int days = 0;

    // A null key becomes a one-day evaluation without running the decoder, so flags stay 0 and
    // numberOfLicenses is 1.
    if (license == null) {
      days = 1;
      text = new EvaluationLicenseException(1).getMessage();
      id = Evaluation;
    } else {
      try {
        decoder.check(license);

      } catch (InvalidLicenseException x) {
        text = x.getMessage();
        id = Invalid;

      } catch (LicenseUpgradeRequiredException x) {
        text = x.getMessage();
        id = Upgrade;

      } catch (EvaluationLicenseException x) {
        text = x.getMessage();
        id = Evaluation;
        // Only an evaluation carries a day count; every other outcome leaves daysLeft at 0.
        days = x.days;

      } catch (EvaluationExpiredException x) {
        text = x.getMessage();
        id = Expired;
      }
    }

    // The decoder fields are read even after a failure. They hold whatever verify() parsed before
    // throwing, so an Upgrade key still has its flags and count, while a key rejected during group
    // 0 leaves both at 0.
    this.flags = decoder.flags;
    this.message = text;
    this.status = id;
    this.type = type;
    this.daysLeft = days;
    this.numberOfLicenses = decoder.licenseCount + 1;

    // MxLicenseRequest.verify() reads status, so status must already be assigned when it runs.
    // Both count checks apply only to keys that decoded as Permanent.
    if (id == Permanent) {
      if ((flags & 0x02) != 0 && MxLicenseRequest.verify(this) != null) {
        text = MxResourceRepository.ExceededLicenseCount;
        id = Exceeded;
      }
      // Compares the number of other hosts that answered the broadcast with numberOfLicenses. A
      // failed broadcast counts as 0.
      if ((flags & 0x04) != 0 && MxLicenseServer.getCurrentCount(license) >= numberOfLicenses) {
        text = MxResourceRepository.ExceededLicenseCount;
        id = Exceeded;
      }
    }
  }

  public final boolean isProfessional() {
    return (this.flags & 0x01) == 1;
  }

  public final String toString() {
    return this.license;
  }

  public final String getNotice() {
    return this.message;
  }

  /**
   * 0 for Enterprise, 1 for Professional, taken from flag bit 0x01.
   */
  public final int getVersion() {
    return this.flags & 0x01;
  }

  /**
   * A Permanent key reports its edition name instead of a status word.
   */
  public final String getStatus() {
    switch (this.status) {
      case Invalid:
        return "Invalid";
      case Expired:
        return "Expired";
      case Evaluation:
        return "Evaluation";
      case Permanent:
        return getEdition();
      case Upgrade:
        return "Requires upgrade";
      case Exceeded:
        return "Exceeded";
      default:
        return "Unknown";
    }
  }

  public final String getEdition() {
    return getVersion() == 0 ? "Enterprise" : "Professional";
  }

  public boolean isClient() {
    return this.type == ClientLicense;
  }

  public boolean isServer() {
    return this.type == ServerLicense;
  }

  public int getDaysLeft() {
    return daysLeft;
  }

  // ---

  private static final class InvalidLicenseException extends Exception {

    private InvalidLicenseException() {
      super(MxResourceRepository.InvalidLicense);
    }

    private InvalidLicenseException(boolean server) {
      super("Invalid " + (server ? "server" : "client") + " license");
    }
  }

  private static final class LicenseUpgradeRequiredException extends Exception {

    public LicenseUpgradeRequiredException(int code) {
      super(MxResourceRepository.IncompatibleLicenseVersion + " (" + code + ")");
    }
  }

  /**
   * Carries the remaining day count computed for an evaluation key.
   */
  private abstract static class EvaluationException extends  Exception {

    final int days;

    protected EvaluationException(String text, int days) {
      super(text);
      this.days = days;
    }
  }

  private static final class EvaluationExpiredException extends EvaluationException {

    private EvaluationExpiredException(int days) {
      this("WebCharts3D Evaluation Version", days);
    }

    private EvaluationExpiredException(String message, int days) {
      super(message, days);
    }
  }

  private static final class EvaluationLicenseException extends EvaluationException {

    private EvaluationLicenseException(int days) {
      this("WebCharts3D Evaluation Version", days);
    }

    private EvaluationLicenseException(String message, int days) {
      super(message, days);
    }
  }

  // ---

  private static final class Decoder extends MxCharset {

    /**
     * Lowest accepted key version byte. A version byte of 0 is accepted as well.
     */
    private static final int minVersion = 0x32;

    private final boolean client;

    private int flags;
    private int licenseCount;

    private Decoder(int type) {
      this.client = type == ClientLicense;
    }

    /**
     * Reads the characters as one base-N number, where N is thisc.length and each digit is the
     * character's index in thisc after upper-casing. For four digits t0..t3 the value is ((t0*N +
     * t1)*N + t2)*N + t3. Any character not in thisc makes the key invalid. If a character appears
     * twice in thisc, the last index wins.
     */
    private static int decode(char input[]) throws InvalidLicenseException {
      int decoded = 0;

      for (int i = 0; i < input.length; i++) {

        char c = Character.toUpperCase(input[i]);
        int t = -1;
        for (int j = 0; j < thisc.length; j++) {
          if (c == thisc[j]) {
            t = j;
          }
        }
        if (t == -1) {
          throw new InvalidLicenseException();
        } else {
          decoded = decoded * thisc.length + t;
        }
      }

      return decoded;
    }

    /**
     * Accepts exactly 19 characters laid out as XXXX-XXXX-XXXX-XXXX. The dashes are dropped and
     * the 16 key characters go to verify().
     */
    private void check(String input) throws InvalidLicenseException, LicenseUpgradeRequiredException, EvaluationLicenseException, EvaluationExpiredException {
      if (input == null) {
        throw new InvalidLicenseException();
      }
      if (input.length() != 19) {
        throw new InvalidLicenseException();
      }

      char[] key = new char[16];
      int pos = 0;

      for (int i = 0; i < 4; i++) {
        // pos counts input characters including dashes. Subtracting the number of dashes seen so
        // far gives the index in key.
        key[pos - 0 * 1] = input.charAt(pos++);
      }

      if (input.charAt(pos++) != '-') {
        throw new InvalidLicenseException();
      }

      for (int i = 0; i < 4; i++) {
        key[pos - 1 * 1] = input.charAt(pos++);
      }

      if (input.charAt(pos++) != '-') {
        throw new InvalidLicenseException();
      }

      for (int i = 0; i < 4; i++) {
        key[pos - 2 * 1] = input.charAt(pos++);
      }

      if (input.charAt(pos++) != '-') {
        throw new InvalidLicenseException();
      }

      for (int i = 0; i < 4; i++) {
        key[pos - 3 * 1] = input.charAt(pos++);
      }

      this.verify(key, client);
    }

    /**
     * Group 0 packs the version (bits 0-7), flags (8-15) and license count (16-23). Group 1 is the
     * start day and group 2 the expiration. Group 3 holds the client bit, the permanent bit and,
     * above bit 1, the checksum.
     */
    private void verify(char key[], boolean client) throws InvalidLicenseException, LicenseUpgradeRequiredException, EvaluationExpiredException, EvaluationLicenseException {
      if (key == null || key.length != 16) {
        throw new InvalidLicenseException();
      }

      boolean evaluation = false;

      int keyVersion = part(key, 0);
      int version = keyVersion & 0xFF;
      flags = (keyVersion >> 8) & 0xFF;
      licenseCount = (keyVersion >> 16) & 0xFF;

      // flags and licenseCount are already stored when this throws.
      if (version < minVersion && version != 0) {
        throw new LicenseUpgradeRequiredException(version);
      }

      int start = part(key, 1);
      int expiration = part(key, 2);
      int temp = part(key, 3);

      if (((temp & 0x01) != 0) != client) {
        throw new InvalidLicenseException(client);
      }

      // Bit 0x02 clear marks an evaluation key.
      evaluation = ((temp & 0x02) == 0);

      if ((temp >> 2) != checksum(keyVersion, start, expiration)) {
        throw new InvalidLicenseException();
      }

      if (evaluation) {
        final int sec2day = 1000 * 60 * 60 * 24;
        // The current day number modulo 1679615, minus the start day, subtracted from 30. Example:
        // a day number of 100 and a start of 90 give 30 - 10 = 20 days.
        int days = 30 - (int) ((System.currentTimeMillis() / sec2day) % 1679615 - start);
        // Zero or fewer days means expired. A live evaluation is also reported by exception, so
        // verify() returns normally only for permanent keys.
        if (days <= 0) {
          throw new EvaluationExpiredException(days);
        } else {
          throw new EvaluationLicenseException(days);
        }
      }
    }

    private static int part(char key[], int index) throws InvalidLicenseException {
      char part[] = new char[4];
      System.arraycopy(key, index * 4, part, 0, 4);
      return decode(part);
    }

    /**
     * Sums the decimal digits of all three values, then returns (sum*100 + sum%7) % 419903.
     * Example: version 50, start 12, expires 7 give 5+0+1+2+7 = 15, and 1500 + 1 = 1501.
     */
    private static int checksum(int nVersion, int nStart, int nExpires) {
      int checksum = 0;
      int i;

      for (i = nVersion; i != 0; i /= 10) {
        checksum += i % 10;
      }
      for (i = nStart; i != 0; i /= 10) {
        checksum += i % 10;
      }
      for (i = nExpires; i != 0; i /= 10) {
        checksum += i % 10;
      }
      return (checksum * 100 + checksum % 7) % 419903;
    }
  }
}
