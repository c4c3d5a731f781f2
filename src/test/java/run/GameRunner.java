/*
 * Robolectric runner with its own class loading and lifecycle. createClassLoaderConfig copies the
 * default configuration and overrides which classes the sandbox loads itself.
 * getTestLifecycleClass names Music, which runs in the sandbox before each test to install the
 * MediaPlayer provider.
 */
package run;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Robolectric's sandbox leaves every javax.* class to the system class loader, where the porting
 * layer (javax.microedition.*) would see the plain android-all classes instead of the sandbox's.
 * Tests that start the game or log in run with this runner, whose sandbox loads javax.microedition
 * itself and leaves org.apache.http to the system class loader: android-all holds an older
 * org.apache.http.conn.ssl.SSLSocketFactory that the sandbox would prefer to httpclient's, and
 * DefaultHttpClient's https scheme needs httpclient's (listed before android-all in pom.xml).
 * Before each test it lets Robolectric's MediaPlayer take the game's music files, so they prepare
 * and play as on a device.
 */
public class GameRunner extends RobolectricTestRunner {
    public GameRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Robolectric creates this lifecycle class by reflection.
        return Music.class;
    }

    /**
     * Runs in the sandbox: every music file prepares at once and never reaches its end, since the
     * shadow schedules a looping track's next end twice at each end, doubling its messages.
     */
    public static class Music extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            // Every source gets a duration of Integer.MAX_VALUE ms and a preparation delay of 0.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // The builder's fields pass through unchanged; only instrumentedPackages is copied into a
        // fresh list.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                new ArrayList<>(b.instrumentedPackages), b.instrumentedClasses, b.classesToNotAcquire,
                b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
                b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // && binds tighter than ||: javax.microedition names are always acquired, other
                // org.apache.http names never, and everything else as the default decides.
                return name.startsWith("javax.microedition.") || !name.startsWith("org.apache.http.") && super.shouldAcquire(name);
            }

            @Override
            public boolean equals(Object o) {
                // Matching on the class as well as the fields keeps this configuration from
                // equalling a default one that lists the same packages, so the two never share a
                // cached sandbox.
                return o != null && o.getClass() == getClass() && super.equals(o);
            }

            @Override
            public int hashCode() {
                // Inverting the bits gives a hash that differs from a default configuration with
                // the same fields, in line with equals.
                return ~super.hashCode();
            }
        };
    }
}
