/*
 * Holds the drill's state and draws whichever screen the flags select: the menu prompts, the
 * current problem, an answer message, or a stats table. changeProblem picks a multiplier from 0 to
 * 10 and pairs it with the focus number. It favours numbers that have been shown least. answered
 * scores a reply and updates the per-number statistics. After a two-second pause on a separate
 * thread, it asks the next question. Main sets the flags and calls these methods from its
 * handlers.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;

public class MathCanvas extends Panel { 

    Main parent;
    boolean menu = true;
    boolean menu2 = false;
    boolean answered = false;
    boolean retry = false; 
    boolean random = false;
    boolean stats = false;
    int focus = 2;
    int prob = 1;
    int num1 = 2;
    int num2 = 1;
    String message = "";
    int problem = 0;
    int correct = 0;
    int wrong = 0;
    /**
     * One row per number from 0 to 10. The columns are times shown, answers given, and a rating
     * code from 1 (best) to 6, where 0 means unrated.
     */
    int[][] stat;
    int max_q = 0;
    boolean solid = true;
    int try_num = 1;
    long start = 0;
    String[] try_mess = new String[] {"Ooooooo, try again!", "No, let's try again.", "Oops!", "You'll get it, try again!"};
    String[] cor_mess = new String[] {"Correct!", "That's it!", "You got it!", "You're doing great!"};

    public MathCanvas(Main m) {
	parent = m;
	this.setBackground(Color.black);
	stat = new int[11][3];
	repaint();
    }

    public synchronized void paint(Graphics g) {
	g.setColor(Color.green);
	if(menu) { 
	    
	    if(menu2) {
		g.drawString("Type number of questions", 10, 50);
		g.drawString(parent.input, 50, 75);
	    } else {
		g.drawString("Type number to focus on", 10, 50);
		g.drawString(parent.input, 50, 75);
	    }
	} else {
	    if(answered) {
		g.drawString(message, 10, 50);
		g.drawString("Questions: " + problem, 10, 80);
		g.drawString("Correct: " + correct, 10, 100);
		g.drawString("Wrong: " + wrong, 10, 120);
		
	    } else {
		if(stats) {
		    // Percentages are rounded to the nearest whole number. For example, 7 of 9 correct
		    // gives 77.8, which is shown as 78.
		    float fc = (float)correct/problem*100;
		    int pc = (int)(fc + .5);
		    
		    float fw = (float)wrong/problem*100;
		    int pw = (int)(fw + .5);
		    
		    g.drawString("Questions: " + problem, 10, 20);
		    g.drawString("Correct: " + correct + "       " + pc + " %", 10, 40);
		    g.drawString("Wrong: " + wrong + "       " + pw + " %", 10, 60);
		    g.drawString("Number: ", 10, 80);
		    g.drawString("Shown: ", 10, 100);
		    g.drawString("Trys: ", 10, 120);
		    g.drawString("Rating: ", 10, 140);
		    int sum = 0;
		    int rated = 0;
		    for(int n = 0; n < 11; n++) {
			g.drawString(String.valueOf(n), 80 + n*20, 80);
			g.drawString(String.valueOf(stat[n][0]), 80 + n*20, 100);
			g.drawString(String.valueOf(stat[n][1]), 80 + n*20, 120);
			g.drawString(getRate(stat[n][2]), 80 + n*20, 140);
			sum = sum + stat[n][2];
			if(stat[n][2] > 0) {
			    rated++;
			}
		    }
		    // Average of the rated numbers, rounded; with none rated, 0/0 gives NaN, which casts to 0
		    // and shows as x.
		    g.drawString("Overal: " + getRate((int)((float)sum/rated + .5)), 10, 160);
		} else {
		    g.setFont(new Font("Geneva", Font.PLAIN, 18));
		    g.drawString(String.valueOf(num1), 130, 40);
		    g.drawString("x " + num2, 115, 70);
		    g.drawLine(100, 85, 170, 85);
		    g.drawString("?", 130, 100);
		    g.drawString(parent.input, 125, 135);
		}
	    }
	}
    }

    String getRate(int num) {
	switch(num) {
	case 1: return "++";
	case 2: return "+";
	case 3: return "~+";
	case 4: return "~";
	case 5: return "~-";
	case 6: return "-";
	default: return "x";
	}
    }

    public void setFocus(int f) {
	focus = f;
    }

    /**
     * A count of 0 makes solid false with max_q 0, so the next changeProblem ends the session at
     * once.
     */
    public void setMax(int m) {
	if(m > 0) {
	    max_q = m;
	} else {
	    // a non-positive count means "until this many are correct"
	    max_q = -m;
	    solid = false;
	}
    }

    public synchronized void changeProblem() { 

	// Because && binds tighter than ||, this ends after max_q problems in solid mode, or after
	// max_q correct answers otherwise.
	if(solid && problem >= max_q || !solid && correct >= max_q) {
	    end();
	    return;
	}
	
	if(random) {
	    focus = getRand(0, 11);
	    if(focus==11) {
		focus = 10;
	    }
	}

	int[] leastShown = new int[11];
	int leastNext = 0;
	int[] midShown = new int[11];
	int midNext = 0;
	int[] mostShown = new int[11];
	int mostNext = 0;
 
	for(int c = 0; c < 11; c++) {
	    leastShown[c] = -1;
	    midShown[c] = -1;
	    mostShown[c] = -1;
	}
		
	// Show counts leave out the previous problem's number. The same multiplier is therefore not
	// picked twice in a row unless every count is equal.
	int max = 0;
	int min = 999;
	for(int z = 0; z < 11; z++) {
	    if(stat[z][0] > max && z != prob) {
		max = stat[z][0];
	    }
	    if(stat[z][0] < min && z != prob) {
		min = stat[z][0];
	    }
	}
	
	// group numbers by how often they were shown
	if(max != min) {
	    for(int x = 0; x < 11; x++) {
		if(stat[x][0] == max && x != prob) {
		    mostShown[mostNext++] = x;
		} else if(stat[x][0] == min && x != prob) {
		    leastShown[leastNext++] = x;
		} else if(x != prob) {
		    midShown[midNext++] = x;
		}
	    }
	} else {
	    for(int y = 0; y < 11; y++) {
		leastShown[y] = y;
	    }
	    leastNext = 11;
	}
	
	int r = getRand(1, 10);
	// r ranges from 1 to 9. Values 5 to 9 pick a least-shown number. Values 2 to 4 pick a middle
	// one, or a least-shown one when there is none. A value of 1 picks a most-shown one, unless
	// all counts are equal. For example, r = 3 with midNext = 0 uses leastShown.
	if(r > 4 && leastNext > 0 || min == max || r > 1 && midNext == 0) {
	    prob = leastShown[getRand(0, leastNext)];
	} else if(r > 1 && midNext > 0) {
	    prob = midShown[getRand(0, midNext)];
	} else {
	    prob = mostShown[getRand(0, mostNext)];
	}
		
	// The same r also sets the order: only when r is 1 does the chosen number come first and the
	// focus number second.
	if(r==1) {
	    num1 = prob;
	    num2 = focus;
	} else {
	    num2 = prob;
	    num1 = focus;
	}
	problem++;
	stat[prob][0]++;
	retry = false;
	try_num = 1;
	repaint();
	start = System.currentTimeMillis();
    }

    public void answered(int num) { 
	// Replies are ignored while the previous answer's message is still showing.
	if(answered) {
	    return;
	}
	
	answered = true;
	long atime = System.currentTimeMillis() - start;
	start = 0;
	stat[prob][1]++;
	int r = getRand(0, 4);
	if(r == 4) {
	    r = 3;
	}
	if(num1 * num2 == num) {
	    message = cor_mess[r];
	    if(!retry) {
		correct++;
	    }
	    retry = false;
	    int rate = 0;
	    // A first-try answer is rated 1 to 4 by elapsed time: up to 1.3 s, up to 3 s, up to 5 s,
	    // or slower. A second try is rated 5 and any later try 6.
	    if(try_num == 1) {
		if(atime <= 1300) {
		    rate = 1;
		} else if(atime <= 3000) {
		    rate = 2;
		} else if(atime <= 5000) {
		    rate = 3;
		} else {
		    rate = 4;
		}
	    } else if(try_num == 2) {
		rate = 5;
	    } else {
		rate = 6;
	    }
	    if(stat[prob][2] == 0) {
		stat[prob][2] = rate;
	    } else {
		// Blends the new rating into the stored one, weighted by times shown, with integer
		// truncation. For example, a stored 2 over 3 showings plus a new rate of 4 gives (2*3+4)/4
		// = 2.
		stat[prob][2] = (stat[prob][2]*stat[prob][0]+rate)/(stat[prob][0]+1);
	    }
	} else {
	    message = try_mess[r];
	    // Only the first miss on a problem counts as wrong. A correct retry after that miss does
	    // not add to correct.
	    if(!retry) {
		wrong++;
	    }
	    retry = true;
	    try_num++;
	}

	// show the message for a while, then move on unless a retry is pending
       	Thread time = new Thread(new Runnable() {
		public void run() {
		    try {
			Thread.sleep(2000);
		    } catch(Exception e) {}
		    answered = false;
		    // End or Done pressed during the pause leaves the stats up and asks no new question.
		    if(!retry && !stats) {
			changeProblem();
		    }
		    repaint();
		}
	    });

	repaint();
	time.start();
    }

    public void end() {
	random = false;
	retry = false;
	answered = false;
	stats = true;
	solid = true;
	// Switching the shared button to Done makes its next click clear the stats and return to the
	// menu.
	parent.end_rand.setLabel("Done");
	repaint();
    }

    public void clearStat() {
	stat = new int[11][3];
	problem = 0;
	correct = 0;
	wrong = 0;
	try_num = 1;
	start = 0;
    }

    /**
     * Returns an int from s up to, but not including, e.
     */
    public int getRand(int s, int e) {
	return (int) (Math.random() * (e - s) + s);
    }
}
