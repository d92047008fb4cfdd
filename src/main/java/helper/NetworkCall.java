/*
 * Holds the base address that request paths such as "common/catagories" are appended to.
 */
package helper;

public class NetworkCall {

	public static String mStrBaseUrl = "https://api.skillboard.example:8888/api/";
}
