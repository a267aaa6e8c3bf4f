package com.norrivan.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import java.io.File;

/**
 * The start command: runs the app's start activity under Robolectric through the Host and takes the steps a user
 * makes, one argument each (system property start.steps, separated by '|'): tap=TEXT (a visible text, list row or
 * menu item), touch=X,Y (pixels of the screenshot), type=TEXT, back, link=TEXT (a link in the web view), uri=URI (open a deep link), rotate, wait=SECONDS.
 * After each step it prints what the screen shows and writes target/screen-N.png. start.activity picks the start
 * class, start.application the Application class (default: the manifest's), start.qualifiers the device.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Runs the start under the Application class named by start.application (the TV app's), else the manifest's. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Runner::globalConfig).build());
        }

        @SuppressWarnings("unchecked")
        private static Config globalConfig() {
            String application = System.getProperty("start.application");
            try {
                return application == null ? new Config.Builder().build() : new Config.Builder()
                        .setApplication((Class<? extends android.app.Application>) Class.forName(application)).build();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    @Test
    public void run() throws Exception {
        String start = System.getProperty("start.activity", "com.norrivan.epix.EpixActivity");
        Host host = new Host(Class.forName(start).asSubclass(android.app.Activity.class));
        show(host, "start", 0);
        int shot = 1;
        for (String step : System.getProperty("start.steps", "").split("\\|")) {
            if (step.trim().length() > 0) {
                host.step(step.trim());
                show(host, step.trim(), shot++);
            }
        }
    }

    private static void show(Host host, String step, int shot) throws Exception {
        System.out.print("\n=== after " + step + " ===\n" + host.screen());
        File file = new File("target/screen-" + shot + ".png");
        host.screenshot(file);
        System.out.println("[screenshot] " + file.getPath());
    }
}
