/*
 * Plays the host's side of the applet lifecycle against a real AppletWrapper. Before each test a
 * proxy stub is installed and init then start run; after each test stop then destroy run. The
 * drill window is reached through the static AppletWrapper.app. The tests expect destroy to clear
 * it, so each test can begin without a window left from the previous one. The helpers press reload
 * by calling its listener directly and count live Main frames to catch a second window.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the host's calls on a real AppletWrapper and presses its real buttons.
 */
class AppletWrapperTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own wrapper.
     */
    AppletWrapper applet = new AppletWrapper();
    /**
     * Holds the last text the wrapper passed to showStatus; it starts empty so a test can see
     * whether any status was shown.
     */
    String status = "";

    @BeforeEach
    void host() {
	// Only getAppletContext and showStatus are called on the host.
	applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, a) -> {
		    if (method.getName().equals("showStatus")) {
			status = (String) a[0];
		    }
		    // Answering getAppletContext with the proxy itself makes one object serve as both stub
		    // and context, so showStatus on the context lands in this handler; every other call
		    // gets null.
		    return method.getName().equals("getAppletContext") ? proxy : null;
		}));
	// init builds the label and button that the tests read by index, and it must run before start
	// as a host would call it.
	applet.init();
	applet.start();
    }

    @AfterEach
    void close() {
	applet.stop();
	applet.destroy();
    }

    void reload() {
	// Index 1 is the reload button and index 0 the info label, as initShowsInfoAndHoldsTheDrill
	// checks.
	Button reload = (Button) applet.getComponent(1);
	reload.getActionListeners()[0].actionPerformed(new ActionEvent(reload, ActionEvent.ACTION_PERFORMED, "reload"));
    }

    long drillWindows() {
	// Frames disposed by earlier tests can still be listed by getFrames, but they are no longer
	// displayable, so only live drill windows are counted.
	return Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Main && f.isDisplayable()).count();
    }

    @Test
    void initShowsInfoAndHoldsTheDrill() {
	assertEquals(applet.getAppletInfo(), ((Label) applet.getComponent(0)).getText());
	assertEquals("reload", ((Button) applet.getComponent(1)).getLabel());
	assertTrue(((Main) AppletWrapper.app).isShowing());
    }

    @Test
    void reloadWhileRunningOpensNoSecondWindow() {
	Mainapp app = AppletWrapper.app;
	reload();
	assertEquals("running already", status);
	assertSame(app, AppletWrapper.app);
	assertEquals(1, drillWindows());
    }

    @Test
    void quitClosesTheDrillOnlyAndReloadOpensANewOne() {
	Main drill = (Main) AppletWrapper.app;
	// Refuses exit as an applet host does.
	System.setSecurityManager(new SecurityManager() {
		public void checkExit(int status) {
		    throw new SecurityException();
		}

		public void checkPermission(Permission p) {
		}
	    });
	try {
	    drill.actionPerformed(new ActionEvent(drill.quit, ActionEvent.ACTION_PERFORMED, "Quit"));
	} finally {
	    // The manager is removed in finally so that later tests and the test runner are not
	    // refused exit.
	    System.setSecurityManager(null);
	}
	assertFalse(drill.isDisplayable());
	assertNull(AppletWrapper.app);
	reload();
	assertNotSame(drill, AppletWrapper.app);
	assertEquals(1, drillWindows());
    }

    @Test
    void hostStopStartAndDestroyReachTheDrill() {
	Main drill = (Main) AppletWrapper.app;
	// stop only hides the drill and start shows the same window again; only destroy disposes it.
	applet.stop();
	assertFalse(drill.isVisible());
	applet.start();
	assertTrue(drill.isVisible());
	applet.destroy();
	assertFalse(drill.isDisplayable());
	assertNull(AppletWrapper.app);
    }
}
