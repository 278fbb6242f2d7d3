/*
 * Runs the Main frame from inside an applet. init adds a label and a reload button, then creates a
 * Main and keeps it in the static app field. The applet's start, stop and destroy calls are passed
 * on to that instance, and end clears the field so that reload can create a fresh one.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AppletWrapper extends Applet {
    static Mainapp app;

    public void init() {
	add(new Label(getAppletInfo()));
	Button launch = new Button("reload");
	launch.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    if (app == null) {
			launch();
		    } else {
			showStatus("running already");
		    }
		}
	    });
	add(launch);
	launch();
    }

    public void launch() {
	app = new Main();
    }

    public static void end() {
	app = null;
    }

    public void start() {
	if (app != null) {
	    app.start();
	}
    }

    public void stop() {
	if (app != null) {
	    app.stop();
	}
    }

    public void destroy() {
	if (app != null) {
	    app.destroy();
	    app = null;
	}
    }

    public String getAppletInfo() {
	return "AppletWrapper:  runs Java Applications as Applets";
    }
}
