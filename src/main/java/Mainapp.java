/**
 * Lifecycle calls that the applet wrapper forwards to the running application.
 */
public interface Mainapp {
    public void start();
    public void stop();
    public void destroy();
}
