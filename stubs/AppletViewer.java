/*
 * Stand-in for an applet host, as no applet viewer is served for this JDK. It holds an
 * AppletWrapper in a Frame, shows showStatus text in a status line, calls init and start at launch,
 * stop when iconified and start when restored, stop and destroy on close, and refuses System.exit
 * from the applet as a browser does.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.security.Permission;

public class AppletViewer {

    public static void main(String[] args) {
	System.setSecurityManager(new SecurityManager() {
		public void checkExit(int status) {
		    throw new SecurityException("exit refused by the applet host");
		}

		public void checkPermission(Permission p) {
		}
	    });
	Frame frame = new Frame("AppletViewer");
	Label status = new Label();
	AppletWrapper applet = new AppletWrapper();
	// Only getAppletContext and showStatus are called; any other call answers null.
	applet.setStub((AppletStub) Proxy.newProxyInstance(AppletViewer.class.getClassLoader(),
		new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, a) -> {
		    if (method.getName().equals("showStatus")) {
			status.setText((String) a[0]);
		    }
		    // getCodeBase and getParameter answer null here, whereas the JDK appletviewer returns
		    // the page's URL and parameter values.
		    return method.getName().equals("getAppletContext") ? proxy : null;
		}));
	frame.add("Center", applet);
	frame.add("South", status);
	frame.addWindowListener(new WindowAdapter() {
		public void windowIconified(WindowEvent we) {
		    applet.stop();
		}

		public void windowDeiconified(WindowEvent we) {
		    applet.start();
		}

		public void windowClosing(WindowEvent we) {
		    applet.stop();
		    applet.destroy();
		    frame.dispose();
		}
	    });
	frame.setBounds(450, 100, 350, 150);
	applet.init();
	frame.setVisible(true);
	applet.start();
    }
}
