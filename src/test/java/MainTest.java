/*
 * Drives the multiplication drill by calling Main's key and button handlers directly and reading
 * MathCanvas fields. In the menu the first entered number sets the focus factor and the second
 * sets the count. Each question is then focus times prob, with prob from 0 to 10. After each
 * answer the canvas pauses about two seconds, so answer sleeps 2300 ms before the next step. Two
 * tests use Robot for real pixels and real keystrokes, so they need a display.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the drill through Main's own key and button handlers, as a user does, and waits out the
 * two-second pause after each answer.
 */
class MainTest {

    /**
     * screen is read once from the new Main, so tests that replace screen.stat still act on this
     * same canvas.
     */
    Main main = new Main();
    MathCanvas screen = main.screen;

    @AfterEach
    void close() {
	main.dispose();
    }

    void type(String text) {
	for (char c : text.toCharArray()) {
	    // keyTyped builds the input from the typed characters, while Enter and Backspace are sent
	    // as key releases in key().
	    main.keyTyped(new KeyEvent(main, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}
    }

    void key(int code) {
	main.keyReleased(new KeyEvent(main, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    void enter(String text) {
	type(text);
	key(KeyEvent.VK_ENTER);
    }

    void press(Button button) {
	main.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    // Answers the current question, off by one when wrong, then waits out the pause.
    void answer(boolean right) throws InterruptedException {
	// A wrong answer is the product plus one, so it can never match the question.
	enter(String.valueOf(screen.num1 * screen.num2 + (right ? 0 : 1)));
	assertTrue(screen.answered);
	Thread.sleep(2300);
    }

    @Test
    void menuSetsFocusThenCountAndStarts() {
	enter("3");
	assertTrue(screen.menu && screen.menu2);
	enter("5");
	assertFalse(screen.menu);
	// The end_rand label follows the state: Random in the menu, End while drilling, Done on the
	// stats screen.
	assertEquals("End", main.end_rand.getLabel());
	assertEquals(1, screen.problem);
	assertTrue(screen.prob >= 0 && screen.prob <= 10);
	// num1 and num2 hold the focus and prob in some order, so only their product is checked.
	assertEquals(3 * screen.prob, screen.num1 * screen.num2);
    }

    @Test
    void wrongAnswerKeepsQuestionAndOnlyFirstAttemptCounts() throws Exception {
	enter("3");
	enter("5");
	int num1 = screen.num1;
	int num2 = screen.num2;
	answer(false);
	answer(false);
	// After two wrong tries the same question stays, problem is still 1, and the question counts
	// as wrong only once.
	assertEquals(num1 * num2, screen.num1 * screen.num2);
	assertEquals(1, screen.problem);
	assertEquals(1, screen.wrong);
	enter(String.valueOf(num1 * num2));
	assertTrue(Arrays.asList(screen.cor_mess).contains(screen.message));
	Thread.sleep(2300);
	// The later right answer adds no correct mark because the first attempt was wrong, and it
	// moves on to problem 2.
	assertEquals(0, screen.correct);
	assertEquals(2, screen.problem);
	assertFalse(screen.answered);
    }

    // Covers setMax with a positive and a non-positive count.
    @Test
    void drillEndsAfterCountOrAfterThatManyCorrect() throws Exception {
	enter("3");
	enter("1");
	answer(true);
	assertTrue(screen.stats);
	assertEquals("Done", main.end_rand.getLabel());
	press(main.end_rand);
	enter("3");
	// With a count of -1 the drill ends on right answers: one wrong and one right answer don't end
	// it, the second right answer does, at problem 2.
	enter("-1");
	answer(false);
	answer(true);
	assertFalse(screen.stats);
	answer(true);
	assertTrue(screen.stats);
	assertEquals(2, screen.problem);
	assertEquals("Done", main.end_rand.getLabel());
    }

    @Test
    void randomDrawsFocusForEachQuestion() {
	// Pressing Random in the menu makes the next entry the count, and the focus is then drawn for
	// each question.
	press(main.end_rand);
	enter("20");
	Set<Integer> focuses = new HashSet<>();
	for (int i = 0; i < 10; i++) {
	    focuses.add(screen.focus);
	    assertEquals(screen.focus * screen.prob, screen.num1 * screen.num2);
	    // changeProblem draws the next question without an answer or a pause.
	    screen.changeProblem();
	}
	assertTrue(focuses.size() > 1);
    }

    // End and Done are pressed during the pause after an answer; the overall rating counts only the rated number.
    @Test
    void endShowsStatsAndDoneClearsThem() throws Exception {
	enter("3");
	enter("5");
	enter(String.valueOf(screen.num1 * screen.num2));
	press(main.end_rand);
	assertTrue(screen.stats);
	assertEquals(1, screen.problem);
	assertEquals("Done", main.end_rand.getLabel());
	// With rating 2 stored on the only rated row, the overall line shows the mark for 2, which is
	// +.
	screen.stat[screen.prob][2] = 2;
	assertTrue(drawn().contains("Overal: +"));
	press(main.end_rand);
	// Done is pressed while the answer pause is still running, and the menu must still come back
	// with every show count cleared.
	Thread.sleep(2300);
	assertTrue(screen.menu);
	assertEquals(0, screen.problem);
	assertEquals(0, Arrays.stream(screen.stat).mapToInt(row -> row[0]).sum());
	assertEquals("Random", main.end_rand.getLabel());
    }

    List<String> drawn() {
	List<String> drawn = new ArrayList<>();
	// DebugGraphics over a 1 by 1 image gives a working Graphics whose drawString records the text
	// instead of drawing it.
	screen.paint(new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()) {
	    public void drawString(String text, int x, int y) {
		drawn.add(text);
	    }
	});
	return drawn;
    }

    @Test
    void inputTakesOnlyNumbersAndEmptyEnterSaysNotANumber() throws Exception {
	type("-a5-");
	// The letter and the trailing minus are dropped, so only -5 stays.
	assertEquals("-5", main.input);
	key(KeyEvent.VK_BACK_SPACE);
	key(KeyEvent.VK_BACK_SPACE);
	assertEquals("", main.input);
	Thread.sleep(500);
	// Enter is sent on another thread, which leaves this thread free to capture the screen while
	// the empty-input message is shown.
	new Thread(() -> key(KeyEvent.VK_ENTER)).start();
	Thread.sleep(500);
	Point p = screen.getLocationOnScreen();
	// Takes a 150 by 20 strip 85 pixels below the top of the canvas and needs at least one pixel
	// of the checked colour, so the message must really be painted.
	int[] rgb = new Robot().createScreenCapture(new Rectangle(p.x, p.y + 85, 150, 20)).getRGB(0, 0, 150, 20, null, 0, 150);
	assertTrue(IntStream.of(rgb).anyMatch(c -> (c & 0xFFFFFF) == 0xFF0000));
	Thread.sleep(1000);
	assertFalse(screen.menu2);
	// After the message the menu is back at the focus step with focus still 2.
	assertEquals(2, screen.focus);
	enter("3");
	enter("5");
	// An empty Enter during a question is taken neither as an answer nor as a wrong try.
	key(KeyEvent.VK_ENTER);
	assertFalse(screen.answered);
	assertEquals(0, screen.wrong);
    }

    // Each answer is rated on a fresh row, but the last, which is averaged with a rating of 2 over 3 showings.
    @Test
    void ratingByTimeThenTriesAndRunningAverage() throws Exception {
	enter("3");
	enter("9");
	// Each pair is the backdated time in ms and the rating expected for a right first answer: 1000
	// gives 1, 2000 gives 2, 4000 gives 3, 6000 gives 4.
	long[][] bands = {{1000, 1}, {2000, 2}, {4000, 3}, {6000, 4}};
	for (long[] band : bands) {
	    // Zeroing the row and backdating start fakes the time taken; prob is saved because the
	    // answer moves on to a new question.
	    screen.stat[screen.prob][2] = 0;
	    screen.start = System.currentTimeMillis() - band[0];
	    int prob = screen.prob;
	    answer(true);
	    assertEquals(band[1], screen.stat[prob][2]);
	}
	screen.stat[screen.prob][2] = 0;
	int prob = screen.prob;
	answer(false);
	answer(true);
	// A right answer after one wrong try rates 5.
	assertEquals(5, screen.stat[prob][2]);
	prob = screen.prob;
	answer(false);
	answer(false);
	screen.stat[prob][2] = 2;
	screen.stat[prob][0] = 3;
	answer(true);
	// Two wrong tries then a right one rate 6, averaged with the stored 2 over 3 showings:
	// (2*3+6)/4 = 12/4 = 3.
	assertEquals((2 * 3 + 6) / 4, screen.stat[prob][2]);
    }

    @Test
    void rateMarks() {
	// Ratings 0 and 7, on either side of the rated marks, both give x.
	String[] marks = {"x", "++", "+", "~+", "~", "~-", "-", "x"};
	for (int n = 0; n < marks.length; n++) {
	    assertEquals(marks[n], screen.getRate(n));
	}
    }

    @Test
    void keysReachInputWithoutAClick() throws Exception {
	// Real key and mouse events show that typing still reaches the input after the button is
	// clicked, because 7 and 4 join into 74 around the click.
	Robot robot = new Robot();
	robot.setAutoDelay(50);
	Thread.sleep(500);
	robot.keyPress(KeyEvent.VK_7);
	robot.keyRelease(KeyEvent.VK_7);
	Point p = main.end_rand.getLocationOnScreen();
	robot.mouseMove(p.x + 5, p.y + 5);
	robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
	robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	robot.keyPress(KeyEvent.VK_4);
	robot.keyRelease(KeyEvent.VK_4);
	robot.waitForIdle();
	assertTrue(screen.random);
	assertEquals("74", main.input);
    }

    // Every count equal (a fresh drill), then 3 and 7 least shown after 5.
    @Test
    void pickerDrawsEveryMemberOfTheLeastShownButNotThePrevious() {
	enter("2");
	// A count of 999 keeps the drill running while draws() calls changeProblem many times.
	enter("999");
	// With every count equal and previous 1, the top value 10 must be drawable.
	assertTrue(draws(1).contains(10));
	Set<Integer> drawn = draws(5, 3, 7);
	assertTrue(drawn.contains(3) && drawn.contains(7));
	assertFalse(drawn.contains(5));
    }

    Set<Integer> draws(int previous, int... leastShown) {
	Set<Integer> drawn = new HashSet<>();
	// After 300 draws, a least-shown member that never comes up is very unlikely to be down to
	// chance.
	for (int i = 0; i < 300; i++) {
	    screen.stat = new int[11][3];
	    for (int n = 0; n < 11; n++) {
		// Every row gets the count leastShown.length and the least-shown rows get 0; with none
		// listed, all rows are 0 and equal.
		screen.stat[n][0] = leastShown.length;
	    }
	    for (int n : leastShown) {
		screen.stat[n][0] = 0;
	    }
	    // Setting prob to the previous question lets the picker leave it out of the next draw.
	    screen.prob = previous;
	    screen.changeProblem();
	    drawn.add(screen.prob);
	}
	return drawn;
    }
}
