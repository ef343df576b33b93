package app.contact;

/**
 * Simple item object for a phone number of a contact, with its type and label.
 */
public class PhoneEntry
{
  /**
   * Built from Phone.TYPE_* values. Every type other than custom, mobile, home and work becomes
   * OTHERS.
   */
  public enum PhoneType
  {
    CUSTOM,
    MOBILE,
    HOME,
    WORK,
    OTHERS
  }
  public PhoneType type;
  public String number;
  public String label;
  public PhoneEntry(String number, PhoneType phoneType, String label)
  {
    this.type = phoneType;
    this.number = number;
    this.label = label;
  }
}
