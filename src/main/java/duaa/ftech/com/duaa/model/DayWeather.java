package duaa.ftech.com.duaa.model;

/**
 * Gson type held by WeatherModel; nothing reads a member of it.
 */
public class DayWeather {
}
