/*
 * Holds constant upper limits for configuration fields: host names, ports, addresses, attribute
 * strings, integer and hex widths, and per-object names, descriptions, secrets and counts for
 * RADIUS clients, users, profiles, proxy targets, tunnels, address pools, CCM entries and
 * rejection messages. Nothing here enforces the limits.
 */
package com.dorroto.sbr;

public class FieldLimits {

  public static final int HOST_NAME_MAX = 127;

  public static final int PORT_MAX = 16384;

  public static final int IPX_ADDRESS_MAX = 8;

  public static final int ATTRIBUTE_STRING_MAX = 252;

  /**
   * INT1_MAX and INT2_MAX equal Byte.MAX_VALUE and Short.MAX_VALUE.
   */
  public static final int INT1_MAX = 127;

  public static final int INT2_MAX = 32767;

  /**
   * INT4_MAX and the other long limits set to Integer.MAX_VALUE equal 2147483647, even though they
   * are declared as long.
   */
  public static final long INT4_MAX = Integer.MAX_VALUE;

  /**
   * HEX1, HEX2 and HEX4 limits are 2, 4 and 8, twice their suffix.
   */
  public static final int HEX1_MAX = 2;

  public static final int HEX2_MAX = 4;

  public static final int HEX4_MAX = 8;

  // RADIUS client limits

  public static final int RADIUS_CLIENT_NAME_MAX = 80;

  public static final int RADIUS_CLIENT_DESCRIPTION_MAX = 255;

  public static final int RADIUS_CLIENT_SECRET_MAX = 127;

  public static final long RADIUS_CLIENT_KEEPALIVE_MAX = Integer.MAX_VALUE;

  // user limits

  public static final int USER_NAME_MAX = ATTRIBUTE_STRING_MAX - 18;

  public static final int USER_DESCRIPTION_MAX = 255;

  public static final int USER_PASSWORD_MAX = 127;

  public static final long USER_CONCURRENT_CONNECTIONS_MAX = Integer.MAX_VALUE;

  // profile limits

  public static final int PROFILE_NAME_MAX = ATTRIBUTE_STRING_MAX - 18;

  public static final int PROFILE_DESCRIPTION_MAX = 255;

  // proxy target limits

  public static final int PROXY_TARGET_NAME_MAX = 80;

  public static final int PROXY_TARGET_DESCRIPTION_MAX = 255;

  public static final int PROXY_TARGET_SECRET_MAX = 127;

  public static final long PROXY_TARGET_RETRIES_MAX = Integer.MAX_VALUE;

  public static final long PROXY_TARGET_RETRY_INTERVAL_MAX = Integer.MAX_VALUE;

  // tunnel limits

  public static final int TUNNEL_NAME_MAX = ATTRIBUTE_STRING_MAX - 18;

  public static final int TUNNEL_DESCRIPTION_MAX = 255;

  public static final int TUNNEL_CALLED_STATION_ID_MAX = 127;

  public static final long TUNNEL_MAX_OPEN_TUNNELS_MAX = Integer.MAX_VALUE;

  public static final int TUNNEL_NAME_PARSING_DELIMITER_MAX = 63;

  // IP address pool limits

  public static final int IP_ADDRESS_POOL_NAME_MAX = 80;

  public static final int IP_ADDRESS_POOL_DESCRIPTION_MAX = 255;

  /**
   * 16777215 is 2^24 - 1, or 0xFFFFFF; the IPX pool range limit uses the same value.
   */
  public static final long IP_ADDRESS_POOL_RANGE_MAX = 16777215;

  // IPX address pool limits

  public static final int IPX_ADDRESS_POOL_NAME_MAX = 80;

  public static final int IPX_ADDRESS_POOL_DESCRIPTION_MAX = 255;

  public static final long IPX_ADDRESS_POOL_RANGE_MAX = 16777215;

  // CCM limits
  
  public static final int CCM_NAME_MAX = 80;
  
  public static final int CCM_SECRET_MAX = 127;
  
  // Rejection message limits
  
  public static final int REJECT_MESSAGE_MAX = 256;
  
  /**
   * Tied to USER_NAME_MAX, so it is 234 and changes with that limit.
   */
  public static final int CURRENT_SESSION_USERNAME_MAX = USER_NAME_MAX;
  
}
