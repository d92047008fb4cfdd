package helper;

public class NetworkCall {

	public static String mStrBaseUrl = "http://api.skillboard.example:8888/api/";
}
