/*
 * Frame that drives a multiplication drill drawn by MathCanvas. Typed characters collect in input,
 * and the canvas reads input directly when it paints. Enter either fills in the menu steps or
 * submits an answer. The second button's label acts as a mode: Random in the menu, End while
 * questions run, and Done while stats are shown. actionPerformed dispatches on that label.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class Main extends Frame implements KeyListener, ActionListener, Mainapp { 

    MathCanvas screen;
    
    String input = "";
    Button end_rand = new Button("Random");
    Button quit = new Button("Quit");

    public static void main(String[] args) {
	new Main();
    } 

    
    public Main() {
	
	setBounds(100, 100, 300, 200);
	
	screen = new MathCanvas(this);	
	
	add("Center", screen);
	
	Panel buttons = new Panel();
	
	add("South", buttons);
	
	buttons.add(end_rand);
	end_rand.addActionListener(this);
	
	buttons.add(quit);
	quit.addActionListener(this);
	
	addKeyListener(this);
	screen.addKeyListener(this);
	
	setVisible(true);
	requestFocus();
    }

    public void start() {
	setVisible(true);
    }

    public void stop() {
	setVisible(false);
    }

    public void destroy() {
	dispose();
    }

    public void keyPressed(KeyEvent ke) {
	
    }

    public void keyTyped(KeyEvent ke) {	
	// The trailing "1" lets a lone minus sign pass: "" + "-" + "1" parses as -1, so negative
	// counts can be typed. Any non-digit, or a digit that would overflow int, is dropped silently.
	if(!ke.isActionKey()) {
	    String add = String.valueOf(ke.getKeyChar());
	    try {
		// only accept the character if the input still parses as a number
		Integer.parseInt(input + add + "1");
		input = input + add;
		screen.repaint();
	    } catch(Exception e) {
		
	    }
	}

    }

    public void keyReleased(KeyEvent ke) {	
	int key = ke.getKeyCode();
	if(key == KeyEvent.VK_ENTER) {
	    // In the menu, the first Enter stores the focus number. The second Enter stores the
	    // question count and starts the first problem.
	    if(screen.menu) {
		try {
		    if(screen.menu2) {
			screen.setMax(Integer.parseInt(input));
			screen.menu = false;
			screen.menu2 = false;
			screen.stats = false;
			screen.answered = false;
			end_rand.setLabel("End");
			screen.changeProblem();
		    } else {
			screen.setFocus(Integer.parseInt(input));
			screen.menu2 = true;
			screen.repaint();
		    }
		} catch(Exception e) {
		    // A parse failure, such as empty input, draws the warning straight onto the canvas. It
		    // then blocks the event thread for a second before repainting over the warning.
		    Graphics g = screen.getGraphics();
		    g.setColor(Color.red);
		    g.drawString("Not a number" , 10, 100);
		    g.dispose();
		    try {
			Thread.sleep(1000);
		    } catch(Exception ex) {}
		    screen.repaint();
		}
		input = "";
	    } else {
		try {
		    screen.answered(Integer.parseInt(input));
		} catch(Exception e) {
		    Graphics g = screen.getGraphics();
		    g.setColor(Color.red);
		    g.drawString("Not a number" , 10, 100);
		    g.dispose();
		    try {
			Thread.sleep(1000);
		    } catch(Exception ex) {}
		    screen.repaint();
		}
		input = "";
	    }
	} else if(key == KeyEvent.VK_BACK_SPACE) {
	    if (input.length() > 0) {
		input = input.substring(0,input.length()-1);
	    }
	    screen.repaint();
	}
    }

    public void actionPerformed(ActionEvent ae) { 
	String label = ((Button)ae.getSource()).getLabel();

	if(label.equals("Quit")) {
	    // If exit throws, as it can under an applet's security manager, the frame is disposed and
	    // the wrapper's reference is cleared so reload can work.
	    try {
		System.exit(0);
	    } catch(Exception e) {
		dispose();
		AppletWrapper.end();
	    }
	} else if(label.equals("End")) {
	    input = "";
	    screen.end();
	} else if(label.equals("Random")) {
	    screen.random = true;
	    screen.menu2 = true;
	    screen.repaint();
	} else if(label.equals("Done")) {
	    screen.clearStat();
	    screen.menu = true;
	    end_rand.setLabel("Random");
	    screen.repaint();
	}
	requestFocus();
    }
}
