/*
 * Maps each device kind to its string label and back again.
 */
package jp.privilin.decoproject;

public enum DeviceType
{
    IPHONE("iPhone"), IPAD("iPad"), ANDROID("Android2");

    private final String device;

    DeviceType(String device)
    {
        this.device = device;
    }

    public String getDevice()
    {
        return this.device;
    }

    /**
     * Matches labels exactly and case-sensitively: "Android2" gives ANDROID, null throws
     * NullPointerException, and an unknown label throws IllegalArgumentException.
     */
    public static DeviceType instanceOf(String device) throws NullPointerException, IllegalArgumentException
    {
      if (null == device) { throw new NullPointerException(); }

      for (DeviceType deviceType : DeviceType.values())
      {
        if (deviceType.getDevice().equals(device))
        {
          return deviceType;
        }
      }

      throw new IllegalArgumentException();
    }
}
