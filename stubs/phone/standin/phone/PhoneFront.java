// Stand-in phone front, entry point of the start command: runs PhoneSession under Robolectric's
// JUnit runner in this process, so the session reads this process's standard input.
package standin.phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class PhoneFront {
    public static void main(String[] args) {
        // Retrofit picks its Android platform (callbacks on the main looper) from this property.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A spinner tells its listener of a new selection once, on layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure failure : result.getFailures())
            System.out.println("!! " + failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
