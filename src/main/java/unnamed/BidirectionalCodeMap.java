/*
 * Stores string pairs that can be looked up in both directions, plus an integer code per key.
 * Three hash maps are filled together by the chaining add method.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class BidirectionalCodeMap
{
  private final Map<String, String> forward = new HashMap();
  private final Map<String, Integer> intCodes = new HashMap();
  private final Map<String, String> reverse = new HashMap();
  
  /**
   * Later entries overwrite earlier ones. Adding ("a","x",1) and then ("b","x",2) makes
   * getKey("x") return "b", while getValue("a") still gives "x".
   */
  public BidirectionalCodeMap add(String key, String value, int code)
  {
    this.forward.put(key, value);
    this.reverse.put(value, key);
    this.intCodes.put(key, Integer.valueOf(code));
    return this;
  }
  
  public String getValue(String key)
  {
    return (String)this.forward.get(key);
  }
  
  public String getKey(String value)
  {
    return (String)this.reverse.get(value);
  }
  
  /**
   * A missing key yields 0, which cannot be told apart from a key stored with code 0.
   */
  public int getCode(String key)
  {
    Integer code = (Integer)this.intCodes.get(key);
    if (code != null) {
      return code.intValue();
    }
    return 0;
  }
}
