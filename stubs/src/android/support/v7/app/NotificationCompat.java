// Stand-in for android.support.v7.app.NotificationCompat (appcompat-v7 up to 26.x; gone from the 27.0.2 used here).
// utils/BackgroundPlayer only uses NotificationCompat.Builder, which is inherited from the support-v4 class.
package android.support.v7.app;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {
}
