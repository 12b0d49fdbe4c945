/*
 * Application subclass whose onCreate only calls the framework default.
 */
package melrarix.de.hausaufgaben;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void startAlarm() {
    }
}
