package duaa.ftech.com.duaa.utils;

/**
 * Base URLs that card image paths (ThumbURL) are appended to.
 */
public class Constants {

    public static String md = "https://promo.example/";
    public static String baseUrl = "https://promo.example/";
}
